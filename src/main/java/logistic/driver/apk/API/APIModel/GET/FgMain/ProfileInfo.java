/*
 * Gson-mapped driver profile; most fields have non-null defaults that survive an absent key, and
 * start_balance nests a StartBonus.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileInfo implements Serializable {

    /**
     * Defaults to a single space, while the other strings here default to empty.
     */
    @Expose
    @SerializedName("first_name")
    public String firstName = " ";

    @Expose
    @SerializedName("last_name")
    public String lastName = "";

    @Expose
    @SerializedName("full_name")
    public String fullName = "";

    /**
     * Unlike bonusBalance, which defaults to 0, balance has no default and is null when absent.
     */
    @Expose
    @SerializedName("balance")
    public Integer balance;

    @Expose
    @SerializedName("bonus_balance")
    public Integer bonusBalance = 0;

    @Expose
    @SerializedName("phone")
    public String phone = "";

    @Expose
    @SerializedName("park_name")
    public String parkName = "";

    @Expose
    @SerializedName("license")
    public String license = "";

    /**
     * Maps to the StartBonus type shown further on, holding amount and received.
     */
    @Expose
    @SerializedName("start_balance")
    public StartBonus start_balance;

    @Expose
    @SerializedName("auto_number")
    public String auto_number = "";
}
