/*
 * One service category with an id, name, logo and colour; despite the class name, it holds a
 * single entry, so a list of categories needs List<ServiceCategoryList>.
 */
package logistic.driver.apk.API.APIModel.GET.FgSerivce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceCategoryList implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("logo")
    @Expose
    public String logo;
    @SerializedName("color")
    @Expose
    public String color;
}
