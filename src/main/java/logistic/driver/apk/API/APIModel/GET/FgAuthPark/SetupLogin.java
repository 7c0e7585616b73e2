/*
 * Gson model for a login response. It holds an access token and a refresh token, flags saying
 * whether a PIN or password must still be set, and an account status. The Boolean flags stay null
 * when omitted.
 */
package logistic.driver.apk.API.APIModel.GET.FgAuthPark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetupLogin implements Serializable {

    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("refresh_token")
    @Expose
    public String refresh_token;
    @SerializedName("need_setup_pin")
    @Expose
    public Boolean needSetupPin;
    @SerializedName("account_status")
    @Expose
    public String accountStatus;
    @SerializedName("need_setup_password")
    @Expose
    public Boolean needSetupPassword;

}
