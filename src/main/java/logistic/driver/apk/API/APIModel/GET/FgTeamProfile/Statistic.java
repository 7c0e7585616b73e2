/*
 * Team figures nested in TeamProfile under statistic: driver count, order and bonus totals, and
 * incoming orders and bonus.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statistic implements Serializable {
    /**
     * All five are boxed Integers, so each may be null, and a fractional JSON number fails
     * parsing.
     */
    @SerializedName("count_drivers")
    @Expose
    public Integer countDrivers;
    @SerializedName("total_orders")
    @Expose
    public Integer totalOrders;
    @SerializedName("total_bonus")
    @Expose
    public Integer totalBonus;
    @SerializedName("orders_incoming")
    @Expose
    public Integer ordersIncoming;
    @SerializedName("bonus_incoming")
    @Expose
    public Integer bonusIncoming;
}
