/*
 * Gson-mapped raffle summary with counts, display texts, an image and three Boolean flags. The
 * Java field names mix camelCase and snake_case, but each still binds through its @SerializedName.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Raffle implements Serializable {

    @Expose
    @SerializedName("count")
    public Integer count;

    @Expose
    @SerializedName("orders_to_coupon")
    public Integer ordersToCoupon;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("remaining_day")
    public Integer remaining_day;

    @Expose
    @SerializedName("image")
    public String image;

    /**
     * The three Boolean flags here and below are boxed, so each may be null when its key is
     * missing.
     */
    @Expose
    @SerializedName("is_expired")
    public Boolean is_expired;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("percent")
    public Integer percent;

    @Expose
    @SerializedName("is_achievements")
    public Boolean is_achievements;

    @Expose
    @SerializedName("is_wick")
    public Boolean is_wick;

    @Expose
    @SerializedName("text")
    public String text;

}
