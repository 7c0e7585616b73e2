/*
 * Gson-mapped set of four counters under the keys team_balance, count_promo_codes, count_polls and
 * baiga_position, each a boxed Integer that stays null when its key is missing from the response.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.ForYou;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForYou implements Serializable {

    @Expose
    @SerializedName("team_balance")
    public Integer teamBalance;

    @Expose
    @SerializedName("count_promo_codes")
    public Integer countPromoCodes;

    @Expose
    @SerializedName("count_polls")
    public Integer countPolls;

    @Expose
    @SerializedName("baiga_position")
    public Integer baigaPosition;
}
