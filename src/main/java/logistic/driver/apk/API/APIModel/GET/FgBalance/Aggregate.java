/*
 * Paging data shared by PaymentReport and PaymentReportDirect: the current page, the page size
 * limit, the total item count and the last page number. Each is null when absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Aggregate implements Serializable {

    @SerializedName("page")
    @Expose
    public Integer page;
    @SerializedName("limit")
    @Expose
    public Integer limit;
    @SerializedName("total_count")
    @Expose
    public Integer totalCount;
    @SerializedName("last_page")
    @Expose
    public Integer lastPage;
}
