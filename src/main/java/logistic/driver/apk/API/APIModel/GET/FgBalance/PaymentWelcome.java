/*
 * Gson model for a response carrying one welcome_text string, which is null when the key is
 * absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentWelcome implements Serializable {

    @SerializedName("welcome_text")
    @Expose
    public String welcomeText;

}
