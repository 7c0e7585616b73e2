/*
 * Request body that pairs a confirmation code with a bank transaction id. The field names already
 * match the JSON keys confirm_code and bank_transaction_id.
 */
package logistic.driver.apk.API.APIModel.POST.FgAcquiringVerification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostSMSCode {

    @SerializedName("confirm_code")
    @Expose
    public String confirm_code;
    @SerializedName("bank_transaction_id")
    @Expose
    public String bank_transaction_id;

    public PostSMSCode(String confirm_code, String bank_transaction_id) {
        this.confirm_code = confirm_code;
        this.bank_transaction_id = bank_transaction_id;
    }
}
