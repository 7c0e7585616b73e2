/*
 * Request body with one boolean flag under is_reset_pin. Because it is a primitive, it is never
 * null.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthPIN;

import com.google.gson.annotations.Expose;

public class PostLogout {

    @Expose
    public boolean is_reset_pin;

    public PostLogout(boolean is_reset_pin) {
        this.is_reset_pin = is_reset_pin;
    }
}
