/*
 * One row of the data list in PaymentReportDirect, with id, direction, date, icon, amount, active
 * flag and type. Unlike in Transaction, amount here is a nullable Integer, so a missing amount
 * stays null rather than zero.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Domestic implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("direction")
    @Expose
    public String direction;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("amount")
    @Expose
    public Integer amount;
    @SerializedName("is_active")
    @Expose
    public Boolean isActive;
    @SerializedName("type")
    @Expose
    public String type;
}
