/*
 * Income totals for the day, week and month kept as strings, alongside three integer counters for
 * promotions, sign-ups in progress and this month's orders.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyIncome implements Serializable {
    @SerializedName("day")
    @Expose
    public String day;
    @SerializedName("week")
    @Expose
    public String week;
    @SerializedName("month")
    @Expose
    public String month;
    /**
     * The counters are boxed Integers, so a missing key gives null, and adding them directly would
     * throw NullPointerException.
     */
    @SerializedName("count_active_promotions")
    @Expose
    public Integer countActivePromotions;
    @SerializedName("in_progress_count_sign_up")
    @Expose
    public Integer inProgressCountSignUp;
    @SerializedName("count_orders_current_month")
    @Expose
    public Integer countOrdersCurrentMonth;
}
