/*
 * Full details of one payment as Gson reads them: amount and commission as Integers, a creation
 * date string, a Long external payment id, a full name, icon, id, receipt text, type, free text
 * and an error text. Every field is a reference type, so any key missing from the response leaves
 * that field null.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDetails implements Serializable {

    @SerializedName("amount")
    @Expose
    public Integer amount;
    @SerializedName("commission")
    @Expose
    public Integer commission;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;
    @SerializedName("external_payment_id")
    @Expose
    public Long externalPaymentId;
    @SerializedName("full_name")
    @Expose
    public String fullName;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("receipt_text")
    @Expose
    public String receiptText;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("error_text")
    @Expose
    public String error_text;

}
