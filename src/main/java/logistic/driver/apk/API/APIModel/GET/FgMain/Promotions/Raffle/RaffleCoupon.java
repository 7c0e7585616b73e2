/*
 * Gson-mapped coupon with two display texts plus one local, unexposed field.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RaffleCoupon implements Serializable {

    @Expose
    @SerializedName("coupon_number_text")
    public String couponNumberText;

    @Expose
    @SerializedName("coupon_date_text")
    public String couponDateText;

    /**
     * Not annotated, so a Gson instance that excludes unexposed fields leaves it at 0 and only
     * code changes it.
     */
    public int type_coupon=0;
}
