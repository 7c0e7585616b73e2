/*
 * Detail view of a promo code: title, body text and a flag from can_activate_button, which is null
 * rather than false when absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgPromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoCodeView implements Serializable {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("can_activate_button")
    @Expose
    public Boolean canActivateButton;
}
