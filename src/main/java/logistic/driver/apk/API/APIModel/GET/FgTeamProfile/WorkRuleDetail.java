package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * type "percent" means value is a percentage; otherwise a fixed amount.
 */
public class WorkRuleDetail implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("value")
    @Expose
    public Integer value;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("description")
    @Expose
    public String description;
}
