/*
 * Carries app configuration from the config object of the settings JSON: the default and preferred
 * auth methods, the default and additional languages, a set of external links, a version number
 * and a currency.
 */
package logistic.driver.apk.API.APIModel.GET.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Config implements Serializable {

    @SerializedName("privacy_policy")
    @Expose
    public String privacy_policy;
    @SerializedName("default_language")
    @Expose
    public String defaultLanguage;
    /**
     * Starts empty, so a response without this key gives an empty list, not null.
     */
    @SerializedName("additional_language")
    @Expose
    public List<AdditionalLanguage> additionalLanguage = new ArrayList<>();
    @SerializedName("default_auth_method")
    @Expose
    public String defaultAuthMethod;
    @SerializedName("preferred_auth_method")
    @Expose
    public String preferredAuthMethod;
    @SerializedName("link_sign_up")
    @Expose
    public String linkSignUp;
    @SerializedName("link_charge_button")
    @Expose
    public String linkChargeButton;
    @SerializedName("link_telegram_support")
    @Expose
    public String linkTelegramSupport;
    @SerializedName("link_partnership")
    @Expose
    public String linkPartnership;
    @SerializedName("link_qr_pay")
    @Expose
    public String linkQrPay;
    @SerializedName("link_viber_support")
    @Expose
    public String linkViberSupport;
    @SerializedName("link_whatsapp_support")
    @Expose
    public String linkWhatsappSupport;
    @SerializedName("link_site")
    @Expose
    public String linkSite;
    /**
     * A boxed Integer, so it is null when the key is absent.
     */
    @SerializedName("current_version")
    @Expose
    public Integer currentVersion;
    /**
     * Defaults to an empty string, so code reading the currency gets "" rather than null when the
     * key is missing.
     */
    @SerializedName("currency")
    @Expose
    public String currency = "";

}
