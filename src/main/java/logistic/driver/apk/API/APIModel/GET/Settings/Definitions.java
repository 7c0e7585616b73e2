/*
 * Holds the feature switches from the definitions object of the settings JSON, one Boolean per
 * key. Each starts false, so a feature stays off unless the response sets its key to true.
 */
package logistic.driver.apk.API.APIModel.GET.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Definitions implements Serializable {

    /**
     * Fields are boxed Boolean. A missing key keeps false, but an explicit JSON null leaves null,
     * which throws if the field is unboxed.
     */
    @SerializedName("is_functional_external_service_provider")
    @Expose
    public Boolean isFunctionalExternalServiceProvider = false;
    @SerializedName("is_functional_promotion")
    @Expose
    public Boolean isFunctionalPromotion = false;
    @SerializedName("is_functional_baiga")
    @Expose
    public Boolean isFunctionalBaiga = false;
    @SerializedName("is_functional_rate_us")
    @Expose
    public Boolean isFunctionalRateUs = false;
    @SerializedName("is_functional_team")
    @Expose
    public Boolean isFunctionalTeam = false;
    @SerializedName("is_functional_promo_code")
    @Expose
    public Boolean isFunctionalPromoCode = false;
    /**
     * The field name differs from its key: Gson fills it from is_functional_polls.
     */
    @SerializedName("is_functional_polls")
    @Expose
    public Boolean isFunctionalPromoPolls = false;
    @SerializedName("is_functional_about_us")
    @Expose
    public Boolean isFunctionalAboutUs = false;
    @SerializedName("is_functional_charge_button")
    @Expose
    public Boolean isFunctionalChargeButton = false;
    @SerializedName("is_functional_auto_payment")
    @Expose
    public Boolean isFunctionalAutoPayment = false;
    @SerializedName("is_functional_acquiring")
    @Expose
    public Boolean isFunctionalAcquiring = false;
    @SerializedName("is_functional_type_payment")
    @Expose
    public Boolean isFunctionalTypePayment = false;
    @SerializedName("is_functional_qr_pay")
    @Expose
    public Boolean isFunctionalQrPay = false;
    @SerializedName("is_functional_verify_withdraw")
    @Expose
    public Boolean isFunctionalVerifyWithdraw = false;
    @SerializedName("is_functional_verify_external_service")
    @Expose
    public Boolean isFunctionalVerifyExternalService = false;

}
