/*
 * Gson-mapped withdrawal limits and amounts, kept as boxed Integers and one Boolean so that a key
 * missing from the JSON shows up as null rather than zero or false.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Commission implements Serializable {

    @Expose
    @SerializedName("max_sum")
    public Integer maxSum;
    @Expose
    @SerializedName("min_sum")
    public Integer minSum;
    /**
     * A Boolean, so callers must handle null as well as true and false before unboxing.
     */
    @Expose
    @SerializedName("can_be_withdraw")
    public Boolean canBeWithdraw;
    @Expose
    @SerializedName("available_amount")
    public Integer availableAmount;
    @Expose
    @SerializedName("request_amount")
    public Integer requestAmount;
    @Expose
    @SerializedName("commission")
    public Integer commission;

}
