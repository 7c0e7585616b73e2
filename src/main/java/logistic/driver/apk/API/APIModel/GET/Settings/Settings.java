/*
 * Top-level settings response that pairs the feature switches with the configuration. Both start
 * as fresh objects, so their fields can be read even when a key is missing.
 */
package logistic.driver.apk.API.APIModel.GET.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Settings implements Serializable {

    @SerializedName("definitions")
    @Expose
    public Definitions definitions = new Definitions();
    @SerializedName("config")
    @Expose
    public Config config = new Config();

}
