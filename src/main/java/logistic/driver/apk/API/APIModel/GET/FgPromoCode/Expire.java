/*
 * Colour and text for a promo code's expiry line, nested in PromoCode under expire; both are
 * unparsed strings.
 */
package logistic.driver.apk.API.APIModel.GET.FgPromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Expire implements Serializable {
    @SerializedName("color")
    @Expose
    public String color;
    @SerializedName("text")
    @Expose
    public String text;
}
