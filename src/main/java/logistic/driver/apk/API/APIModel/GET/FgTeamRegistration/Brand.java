package logistic.driver.apk.API.APIModel.GET.FgTeamRegistration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import logistic.driver.apk.Interfaces.ISpinner;

/**
 * Car brand or model item; toString gives the name, which the dropdown filters by and sends as
 * the query.
 */
public class Brand implements Serializable, ISpinner {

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

    @Override
    public String toString() {
        return name;
    }

}
