/*
 * Wraps a single status string that Gson reads from the JSON key status.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamSelect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {

    @SerializedName("status")
    @Expose
    public String status;

}
