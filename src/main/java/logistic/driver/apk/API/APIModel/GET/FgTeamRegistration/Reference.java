/*
 * Groups the colour, year, country and park option lists that Gson reads from one JSON object.
 * Every element type implements ISpinner.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamRegistration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Reference implements Serializable {

    /**
     * Each list starts empty, so a key missing from the JSON gives an empty list rather than null.
     */
    @SerializedName("color")
    @Expose
    public List<Color> color = new ArrayList<>();
    @SerializedName("years")
    @Expose
    public List<Year> years = new ArrayList<>();
    @SerializedName("country")
    @Expose
    public List<Country> country = new ArrayList<>();
    @SerializedName("parks")
    @Expose
    public List<Parks> parks = new ArrayList<>();

}
