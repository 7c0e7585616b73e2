/*
 * Card details nested in CardAdd under card_info, with all five values kept as raw strings, so
 * numbers and dates arrive unparsed.
 */
package logistic.driver.apk.API.APIModel.GET.FgPaymentCardAdd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardInfo implements Serializable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("number")
    @Expose
    public String number;
    @SerializedName("issuer_bank")
    @Expose
    public String issuerBank;
    /**
     * Kept as the server's text; any date parsing is left to callers.
     */
    @SerializedName("date_created")
    @Expose
    public String dateCreated;
}
