/*
 * Gson-mapped raffle achievement with an id, a name, a logo, a description, a percent and the
 * remaining coupon count, all boxed or strings that stay null when absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RaffleAchievements implements Serializable {

    @Expose
    @SerializedName("remaining_coupons")
    public Integer remainingCoupons;

    @Expose
    @SerializedName("logo")
    public String logo;

    @Expose
    @SerializedName("percent")
    public Integer percent;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("description")
    public String description;

}
