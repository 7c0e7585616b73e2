/*
 * Holds one colour option read from JSON and returns its string id and name through ISpinner, so
 * code written against ISpinner can read it without knowing this type.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamRegistration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import logistic.driver.apk.Interfaces.ISpinner;

public class Color implements Serializable, ISpinner {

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
