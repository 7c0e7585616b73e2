/*
 * Gson model pairing a message string with a to_fragment string from a verification response.
 */
package logistic.driver.apk.API.APIModel.GET.FgAuthVerification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerificationNavigation implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("to_fragment")
    @Expose
    public String toFragment;

}
