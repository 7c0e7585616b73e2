/*
 * Gson-mapped model of one card entry as read from JSON, with each field bound to the snake_case
 * key in its annotation; it is Serializable so a whole instance can be passed through Java
 * serialization. Fields left out of the JSON stay null, because none has an initializer.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardSuccess implements Serializable {
    @Expose
    @SerializedName("balance")
    public Integer balance;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("pan")
    public String pan;
    @Expose
    @SerializedName("card_holder")
    public String cardHolder;
    @Expose
    @SerializedName("bank")
    public String bank;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("date_refresh_data")
    public String dateRefreshData;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a String, a Double, a
     * Boolean, a list, a map or null.
     */
    @Expose
    @SerializedName("expired_at")
    public Object expiredAt;
    @Expose
    @SerializedName("phone")
    public String phone;
}
