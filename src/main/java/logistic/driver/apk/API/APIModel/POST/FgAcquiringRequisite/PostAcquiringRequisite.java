/*
 * Request body with the amount, account, card number and card expiry, all as strings, written to
 * the snake_case keys given in the annotations.
 */
package logistic.driver.apk.API.APIModel.POST.FgAcquiringRequisite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostAcquiringRequisite {

    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("account")
    @Expose
    public String account;
    @SerializedName("card_number")
    @Expose
    public String cardNumber;
    @SerializedName("card_expire")
    @Expose
    public String cardExpire;

    /**
     * Arguments map one to one onto the fields in this order, so swapping two strings at a call
     * site goes unnoticed.
     */
    public PostAcquiringRequisite(String amount, String account, String cardNumber, String cardExpire) {
        this.amount = amount;
        this.account = account;
        this.cardNumber = cardNumber;
        this.cardExpire = cardExpire;
    }
}
