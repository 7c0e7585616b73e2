/*
 * Request body carrying a PIN code string under the JSON key pin_code.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthPIN;

import com.google.gson.annotations.Expose;

public class PostPIN {

    @Expose
    public String pin_code;

    public PostPIN(String pin_code) {
        this.pin_code = pin_code;
    }
}
