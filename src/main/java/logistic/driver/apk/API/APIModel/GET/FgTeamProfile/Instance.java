/*
 * Id and name pair nested in TeamProfile under instance; both are boxed and null if absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Instance implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
}
