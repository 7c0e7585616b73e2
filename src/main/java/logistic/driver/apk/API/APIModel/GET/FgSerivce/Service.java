/*
 * A service entry read from JSON: id, name, requisite type, placeholder text and a logo string.
 */
package logistic.driver.apk.API.APIModel.GET.FgSerivce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("requisite_type")
    @Expose
    public String requisite_type;
    @SerializedName("placeholder")
    @Expose
    public String placeholder;
    @SerializedName("logo")
    @Expose
    public String logo;

    /**
     * Not mapped to any JSON key and defaults to false, so it holds a local choice rather than
     * server data.
     */
    public Boolean save_template = false;
}
