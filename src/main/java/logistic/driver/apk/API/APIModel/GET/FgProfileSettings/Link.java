/*
 * Two strings read from contract and site inside AboutUs.link; neither value is checked or parsed
 * here.
 */
package logistic.driver.apk.API.APIModel.GET.FgProfileSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
    @SerializedName("contract")
    @Expose
    public String contract;
    @SerializedName("site")
    @Expose
    public String site;
}
