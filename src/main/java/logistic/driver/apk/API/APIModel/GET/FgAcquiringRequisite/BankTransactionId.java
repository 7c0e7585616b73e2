/*
 * Holds the bank_transaction_id string that Gson reads from a response; it stays null when the key
 * is absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgAcquiringRequisite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankTransactionId implements Serializable {

    @SerializedName("bank_transaction_id")
    @Expose
    public String bank_transaction_id;

}
