/*
 * A saved template read from JSON: its id and template_id, name and logo, account and amount, a
 * nested Category, requisite type, service id and creation date.
 */
package logistic.driver.apk.API.APIModel.GET.FgSerivce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Template implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("template_id")
    @Expose
    public Integer template_id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("logo")
    @Expose
    public String logo;
    @SerializedName("account")
    @Expose
    public String account;
    /**
     * Parsed as an int, so a fractional value such as 150.5 makes Gson throw JsonSyntaxException.
     */
    @SerializedName("amount")
    @Expose
    public Integer amount;
    @SerializedName("category")
    @Expose
    public Category category;
    @SerializedName("requisite_type")
    @Expose
    public String requisiteType;
    /**
     * This is a String, while Service.id is an Integer, so matching the two needs a conversion.
     */
    @SerializedName("service_id")
    @Expose
    public String serviceId;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;
    /**
     * Declared as Object, so Gson picks the type from the JSON: a string stays a String and a
     * number becomes a Double.
     */
    @SerializedName("reg_exp")
    @Expose
    public Object regExp;
}
