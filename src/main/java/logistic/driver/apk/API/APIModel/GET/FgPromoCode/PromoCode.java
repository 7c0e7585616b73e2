/*
 * One promo code entry: id, title, viewed flag, creation date, short description and status, plus
 * two nested display objects, Expire and Button.
 */
package logistic.driver.apk.API.APIModel.GET.FgPromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoCode implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("is_view")
    @Expose
    public Boolean isView;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;
    @SerializedName("short_description")
    @Expose
    public String shortDescription;
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * Nested objects stay null when their key is missing or null, so expire.text or button.text
     * needs a null check first.
     */
    @SerializedName("expire")
    @Expose
    public Expire expire;
    @SerializedName("button")
    @Expose
    public Button button;
}
