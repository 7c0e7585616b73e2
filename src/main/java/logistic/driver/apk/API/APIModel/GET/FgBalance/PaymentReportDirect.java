/*
 * Same shape as PaymentReport, with the same Aggregate paging block, but its data rows are
 * Domestic objects instead of Transaction.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentReportDirect implements Serializable {

    @SerializedName("aggregate")
    @Expose
    public Aggregate aggregate;
    @SerializedName("data")
    @Expose
    public List<Domestic> data = new ArrayList<>();

}
