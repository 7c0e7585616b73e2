/*
 * Gson-mapped wrapper for a single description string.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RaffleDescription implements Serializable {

    @Expose
    @SerializedName("description")
    public String description;
}
