/*
 * Holds one year option read from JSON. Both id and name are strings, and ISpinner returns them
 * exactly as they were read.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamRegistration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import logistic.driver.apk.Interfaces.ISpinner;

public class Year implements Serializable, ISpinner {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("id")
    @Expose
    public String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

}
