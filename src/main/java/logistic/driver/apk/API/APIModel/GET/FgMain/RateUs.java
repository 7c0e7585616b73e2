/*
 * Gson-mapped rate-prompt state: a dismiss count and two flags, all boxed and null when absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateUs implements Serializable {

    @Expose
    @SerializedName("count_dismiss")
    public Integer countDismiss;

    @Expose
    @SerializedName("can_show_pop_up")
    public Boolean canShowPopUp;

    @Expose
    @SerializedName("is_rate")
    public Boolean isRate;
}
