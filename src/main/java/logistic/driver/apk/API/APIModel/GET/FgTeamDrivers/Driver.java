/*
 * One team driver read by Gson, with the creation date kept as raw text.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamDrivers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Driver implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Boxed, so totals the answer omits stay null rather than 0; check before unboxing.
     */
    @SerializedName("total_order")
    @Expose
    public Integer totalOrder;
    @SerializedName("total_income")
    @Expose
    public Integer totalIncome;
    @SerializedName("date_created")
    @Expose
    public String date_created;
    @SerializedName("phone")
    @Expose
    public String phone;
}
