/*
 * Account state nested in TeamProfile: a WorkRuleDetail, two flags, the last recalculation date as
 * text, and a whole-number balance.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {
    @SerializedName("work_rule_detail")
    @Expose
    public WorkRuleDetail workRuleDetail;
    @SerializedName("can_withdraw")
    @Expose
    public Boolean canWithdraw;
    @SerializedName("is_recalculate_now")
    @Expose
    public Boolean isRecalculateNow;
    @SerializedName("date_last_recalculate")
    @Expose
    public String dateLastRecalculate;
    /**
     * Integer, so a fractional balance such as 10.5, or one beyond the int range, fails parsing
     * with a JsonSyntaxException.
     */
    @SerializedName("balance")
    @Expose
    public Integer balance;
}
