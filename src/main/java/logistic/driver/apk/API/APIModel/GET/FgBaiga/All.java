/*
 * One entry of the all list in Baiga, with rank, driver name, bonus, icon and total count. Here
 * total_count is a String, while in My it is an Integer.
 */
package logistic.driver.apk.API.APIModel.GET.FgBaiga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class All implements Serializable {
    @SerializedName("rank")
    @Expose
    public Integer rank;
    @SerializedName("driver_name")
    @Expose
    public String driverName;
    @SerializedName("bonus")
    @Expose
    public Integer bonus;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("total_count")
    @Expose
    public String totalCount;

}
