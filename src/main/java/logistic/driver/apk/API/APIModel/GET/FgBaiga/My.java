/*
 * The caller's own entry in a Baiga response: total_count parsed as an Integer, plus a driver
 * name.
 */
package logistic.driver.apk.API.APIModel.GET.FgBaiga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class My implements Serializable {

    @SerializedName("total_count")
    @Expose
    public Integer totalCount;
    @SerializedName("driver_name")
    @Expose
    public String driverName;
}
