/*
 * About-us text and a contact phone, plus a nested Link holding contract and site strings; link is
 * null when its key is missing.
 */
package logistic.driver.apk.API.APIModel.GET.FgProfileSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AboutUs implements Serializable {
    @SerializedName("link")
    @Expose
    public Link link;
    @SerializedName("about_us")
    @Expose
    public String aboutUs;
    @SerializedName("contact_phone")
    @Expose
    public String contactPhone;

}
