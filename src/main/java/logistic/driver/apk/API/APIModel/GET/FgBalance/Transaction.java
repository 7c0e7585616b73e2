/*
 * One row of PaymentReport data. amount and external_payment_id are primitives, so a missing or
 * JSON-null key leaves them at 0 rather than null. Callers therefore cannot tell an absent value
 * from a real zero.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("date_created")
    @Expose
    public String date_created;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("amount")
    @Expose
    public int amount;
    @SerializedName("external_payment_id")
    @Expose
    public long external_payment_id;

}
