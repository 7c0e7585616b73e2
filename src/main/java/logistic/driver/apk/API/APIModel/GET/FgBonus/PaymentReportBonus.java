/*
 * Gson-mapped bonus report that pairs an Aggregate, from the FgBalance package, with a list of
 * Bonus entries under the key data.
 */
package logistic.driver.apk.API.APIModel.GET.FgBonus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgBalance.Aggregate;

public class PaymentReportBonus implements Serializable {

    @Expose
    @SerializedName("aggregate")
    public Aggregate aggregate;

    /**
     * Starts as an empty list, so a missing data key yields zero entries, but "data": null
     * replaces it with null.
     */
    @Expose
    @SerializedName("data")
    public List<Bonus> data = new ArrayList<>();
}
