/*
 * Gson-mapped single bonus transaction, holding the amount, the direction and the balance before
 * and after it.
 */
package logistic.driver.apk.API.APIModel.GET.FgBonus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bonus implements Serializable {

    public Integer drawable_id=null;

    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("direction")
    public String direction;

    @Expose
    @SerializedName("amount")
    public Integer amount;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("balance_before")
    public Integer balanceBefore;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("balance_after")
    public Integer balanceAfter;
}
