/*
 * Wraps the profiles array of a response. The list starts empty, so a response without the key
 * yields no entries rather than null.
 */
package logistic.driver.apk.API.APIModel.GET.FgAuthPhone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Parks implements Serializable {

    @SerializedName("profiles")
    @Expose
    public ArrayList<Profile> profiles = new ArrayList<>();

}
