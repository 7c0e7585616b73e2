/*
 * Serializable PUT body carrying one nullable is_active flag.
 */
package logistic.driver.apk.API.APIModel.PUT.FgAutoPayment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PutPaymentIsActive implements Serializable {
    @Expose
    public Boolean is_active;

    public PutPaymentIsActive(Boolean is_active) {
        this.is_active = is_active;
    }
}
