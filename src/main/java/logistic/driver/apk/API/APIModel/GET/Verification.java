/*
 * Settings for a code-verification step, read by Gson, with defaults for keys the response may
 * omit: 3 repeats, a time_out of 59, the support button shown and 4 code characters. The class has
 * an implicit no-argument constructor, so Gson runs these initializers and omitted keys keep their
 * defaults.
 */
package logistic.driver.apk.API.APIModel.GET;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Verification implements Serializable {

    @SerializedName("count_repeat")
    @Expose
    public int count_repeat = 3;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("time_out")
    @Expose
    public int time_out = 59; // by default
    @SerializedName("is_support_button")
    @Expose
    public boolean is_support_button = true;
    /**
     * count_chars is a boxed Integer, so an explicit JSON null replaces its default with null. The
     * primitive int and boolean fields keep their defaults in that case.
     */
    @SerializedName("count_chars")
    @Expose
    public Integer count_chars = 4; // by default
    @SerializedName("type")
    @Expose
    public String type;
}
