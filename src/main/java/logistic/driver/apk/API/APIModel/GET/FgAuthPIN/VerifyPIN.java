/*
 * Gson model for a response carrying one refresh_token string, which is null if the key is
 * missing.
 */
package logistic.driver.apk.API.APIModel.GET.FgAuthPIN;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyPIN implements Serializable {

    @SerializedName("refresh_token")
    @Expose
    public String refresh_token;

}
