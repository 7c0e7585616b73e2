/*
 * Gson-mapped period with start and end kept as raw strings, so no date parsing happens here.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Default;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Period implements Serializable {

    @Expose
    @SerializedName("start")
    public String start;

    @Expose
    @SerializedName("end")
    public String end;
}
