/*
 * One point of the income chart: a date string and its total.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Datum implements Serializable {
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("total_sum")
    @Expose
    public Integer totalSum;

    /**
     * With only this two-argument constructor, Gson builds instances without running any
     * constructor, so parsed objects get both fields solely from JSON.
     */
    public Datum(String date, Integer totalSum) {
        this.date = date;
        this.totalSum = totalSum;
    }
}
