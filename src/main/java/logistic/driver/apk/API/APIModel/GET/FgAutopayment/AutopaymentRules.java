/*
 * One autopayment rule as Gson reads it: a numeric id, days, type and amount kept as raw strings,
 * and an active flag. Because amount is a string, callers must parse it before doing arithmetic.
 */
package logistic.driver.apk.API.APIModel.GET.FgAutopayment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutopaymentRules implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("days")
    @Expose
    public String days;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("is_active")
    @Expose
    public Boolean isActive;
}
