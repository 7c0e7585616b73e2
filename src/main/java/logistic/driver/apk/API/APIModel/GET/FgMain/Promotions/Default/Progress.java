/*
 * Gson-mapped progress with a display text and a boxed Integer value.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Default;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Progress implements Serializable {

    @Expose
    @SerializedName("text")
    public String text;

    /**
     * Stays null when the key is absent, so unboxing needs a check.
     */
    @Expose
    @SerializedName("progress")
    public Integer progress;
}
