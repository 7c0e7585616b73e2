/*
 * Gson-mapped saved payment card; it is Serializable so it can be copied through Java
 * serialization.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentsCard implements Serializable {
    /**
     * id has no initializer, so it stays null when the key is absent.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    /**
     * The empty-string defaults hold when a key is absent from the JSON, but an explicit JSON null
     * overwrites them with null, so a non-null value is not guaranteed.
     */
    @Expose
    @SerializedName("title")
    public String title="";
    @Expose
    @SerializedName("number")
    public String number="";
    @Expose
    @SerializedName("issuer_bank")
    public String issuerBank="";
    @Expose
    @SerializedName("first_name")
    public String firstName="";
    @Expose
    @SerializedName("last_name")
    public String lastName="";
    @Expose
    @SerializedName("passport_number")
    public String passportNumber="";
    @Expose
    @SerializedName("date_created")
    public String dateCreated="";
}
