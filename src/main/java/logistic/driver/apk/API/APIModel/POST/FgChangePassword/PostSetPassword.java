/*
 * Serializable password change body; the two constructors differ only in whether the current value
 * is also sent.
 */
package logistic.driver.apk.API.APIModel.POST.FgChangePassword;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostSetPassword implements Serializable {
    @Expose public String new_value;
    @Expose public String confirm_value;
    @Expose public String old_value;

    public PostSetPassword(String new_value, String confirm_value) {
        this.new_value = new_value;
        this.confirm_value = confirm_value;
    }

    /**
     * Takes old_value first, unlike the two-argument form, so callers must match this argument
     * order.
     */
    public PostSetPassword(String old_value, String new_value, String confirm_value) {
        this.new_value = new_value;
        this.confirm_value = confirm_value;
        this.old_value = old_value;
    }
}
