/*
 * Paged list of Transaction rows. aggregate carries the paging data and data carries the rows,
 * which start as an empty list when the key is missing.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentReport implements Serializable {

    @SerializedName("aggregate")
    @Expose
    public Aggregate aggregate;
    @SerializedName("data")
    @Expose
    public List<Transaction> data = new ArrayList<>();

}
