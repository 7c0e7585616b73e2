/*
 * One park profile from the profiles array, holding a park id, driver id, park name, preferred
 * auth method and first-auth flag. It also carries a selection flag that has no Gson annotations.
 */
package logistic.driver.apk.API.APIModel.GET.FgAuthPhone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    @SerializedName("park_id")
    @Expose
    public Integer parkId;
    @SerializedName("driver_id")
    @Expose
    public String driverId;
    @SerializedName("park_name")
    @Expose
    public String parkName;
    @SerializedName("preferred_method_auth")
    @Expose
    public String preferredMethodAuth;
    @SerializedName("is_first_auth")
    @Expose
    public Boolean isFirstAuth;

    /**
     * Starts false for every new profile and changes only through setSelected.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
