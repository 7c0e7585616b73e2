/*
 * One translation entry: a numeric id, a component_id string and the translate text for that
 * component. Each is null when the response omits it.
 */
package logistic.driver.apk.API.APIModel.GET;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Translate implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("component_id")
    @Expose
    public String componentId;
    @SerializedName("translate")
    @Expose
    public String translate;

}
