/*
 * Holds the parsed response of adding a payment card: a message, a confirmation flag and the
 * card's details in a nested CardInfo.
 */
package logistic.driver.apk.API.APIModel.GET.FgPaymentCardAdd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardAdd implements Serializable {
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("need_confirm")
    @Expose
    public Boolean needConfirm;
    @SerializedName("card_info")
    @Expose
    public CardInfo cardInfo;
}
