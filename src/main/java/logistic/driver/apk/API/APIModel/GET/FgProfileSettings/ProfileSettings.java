/*
 * A payment type string and three boolean preferences read from JSON.
 */
package logistic.driver.apk.API.APIModel.GET.FgProfileSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileSettings implements Serializable {
    @SerializedName("type_order_payment")
    @Expose
    public String typeOrderPayment;
    /**
     * Boxed, so absent keys give null; treat null as a third state, not as false, before unboxing.
     */
    @SerializedName("is_dark_theme")
    @Expose
    public Boolean isDarkTheme;
    @SerializedName("is_vibration")
    @Expose
    public Boolean isVibration;
    @SerializedName("is_sound")
    @Expose
    public Boolean isSound;
}
