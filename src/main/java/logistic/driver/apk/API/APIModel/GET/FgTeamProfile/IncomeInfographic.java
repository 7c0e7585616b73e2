/*
 * Income chart data: an overall total and a list of Datum points.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncomeInfographic implements Serializable {
    /**
     * This total is text, while each Datum.totalSum is an Integer, and summing the points never
     * touches this field.
     */
    @SerializedName("total_sum")
    @Expose
    public String totalSum;
    @SerializedName("data")
    @Expose
    public List<Datum> data = new ArrayList<>();
}
