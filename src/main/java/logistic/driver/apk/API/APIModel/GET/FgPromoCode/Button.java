/*
 * Button state nested in PromoCode: whether clicking is allowed, its label, and a colour string
 * kept exactly as the server sends it.
 */
package logistic.driver.apk.API.APIModel.GET.FgPromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Button implements Serializable {
    @SerializedName("permission_click")
    @Expose
    public Boolean permissionClick;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("color")
    @Expose
    public String color;
}
