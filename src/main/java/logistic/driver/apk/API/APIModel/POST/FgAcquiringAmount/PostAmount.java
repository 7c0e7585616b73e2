/*
 * Request body holding one amount, written under the JSON key amount. The constructor sets it
 * directly.
 */
package logistic.driver.apk.API.APIModel.POST.FgAcquiringAmount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostAmount {

    @SerializedName("amount")
    @Expose
    public Integer amount;


    public PostAmount(Integer amount) {
        this.amount = amount;
    }
}
