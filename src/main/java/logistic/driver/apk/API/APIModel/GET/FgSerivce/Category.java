/*
 * Id and name pair used as the category nested inside Template; the id is boxed and may be null.
 */
package logistic.driver.apk.API.APIModel.GET.FgSerivce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
}
