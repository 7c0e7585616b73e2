/*
 * Serializable payment request built by one of two constructors: a card payment, or a service
 * payment with an account.
 */
package logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostPaymentCreate implements Serializable {
    @Expose public String type;
    @Expose public String amount;
    @Expose public Integer card_id;
    @Expose public Integer service_id;
    @Expose public String account;
    @Expose public Boolean is_save_template;

    /**
     * Card form: service_id, account and is_save_template stay null.
     */
    public PostPaymentCreate(String type, String amount, Integer card_id) {
        this.type = type;
        this.amount = amount;
        this.card_id = card_id;
    }

    /**
     * Service form: card_id stays null, and amount is a string in both forms.
     */
    public PostPaymentCreate(String type, String amount, Integer service_id, String account, Boolean is_save_template) {
        this.type = type;
        this.amount = amount;
        this.service_id = service_id;
        this.account = account;
        this.is_save_template = is_save_template;
    }
}
