/*
 * Serializable request body for an auto-payment setting, filled wholly by its one constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgAutoPayment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostPaymentsAutoPayment implements Serializable {
    @Expose public Integer type;
    @Expose public Boolean is_active;
    @Expose public Integer card_id;
    @Expose public Integer amount;
    @Expose public Boolean is_all_sum;
    /**
     * The empty list from this initializer is replaced by the constructor's argument, so passing
     * null for days leaves this field null.
     */
    @Expose public List<Integer> days = new ArrayList<>();

    public PostPaymentsAutoPayment(Integer type, Boolean is_active, Integer card_id, Integer amount, Boolean is_all_sum, List<Integer> days) {
        this.type = type;
        this.is_active = is_active;
        this.card_id = card_id;
        this.amount = amount;
        this.is_all_sum = is_all_sum;
        this.days = days;
    }
}
