/*
 * Holds one promotion read from JSON. Gson fills each field from the snake_case key named in its
 * annotation, and the object can travel through Java serialization.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamPromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable {

    @SerializedName("date_created")
    @Expose
    public String dateCreated;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("description")
    @Expose
    public String description;

}
