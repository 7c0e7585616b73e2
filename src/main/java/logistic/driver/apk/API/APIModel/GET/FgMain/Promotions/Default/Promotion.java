/*
 * One promotion read by Gson, with its progress and period as nested objects. Being transient,
 * is_selected is ignored by Gson and by Java serialization, so it comes back false.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Default;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("progress")
    public Progress progress;

    @Expose
    @SerializedName("period")
    public Period period;

    /**
     * Client flag flipped on tap by AdapterMainPromotions; not part of the response.
     */
    public transient boolean is_selected = false;
}
