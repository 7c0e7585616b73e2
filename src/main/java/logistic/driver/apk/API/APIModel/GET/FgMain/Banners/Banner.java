/*
 * Gson-mapped banner with a type, a logo, an id and a nested Params object.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("logo")
    public String logo;

    /**
     * Params is referenced without an import, so it lives in this same package.
     */
    @Expose
    @SerializedName("params")
    public Params params;

    @Expose
    @SerializedName("id")
    public Integer id;
}
