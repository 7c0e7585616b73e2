/*
 * Serializable request body holding a card's number and title, both strings set in its
 * constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostSendPaymentCard implements Serializable {
    @Expose public String number;
    @Expose public String title;

    public PostSendPaymentCard(String number, String title) {
        this.number = number;
        this.title = title;
    }
}
