/*
 * Gson-mapped page of RaffleCoupon entries, with text for the next coupon and a flag for more
 * results.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RaffleCouponInfo implements Serializable {

    /**
     * Starts empty, so a missing coupons key gives zero entries, while an explicit null gives
     * null.
     */
    @Expose
    @SerializedName("coupons")
    public List<RaffleCoupon> coupons = new ArrayList<>();

    @Expose
    @SerializedName("remaining_for_next_coupon")
    public String remainingForNextCoupon;

    @Expose
    @SerializedName("can_show_button_more")
    public Boolean canShowButtonMore;
}
