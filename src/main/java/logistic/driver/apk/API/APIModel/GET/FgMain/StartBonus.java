/*
 * Gson-mapped start bonus nested in ProfileInfo under start_balance, both fields boxed.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartBonus implements Serializable {

    @Expose
    @SerializedName("amount")
    public Integer amount;

    @Expose
    @SerializedName("received")
    public Integer received;
}
