/*
 * Banner texts and link read by Gson, each left null when the answer omits it.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain.Banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Params implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("url")
    public String url;
}
