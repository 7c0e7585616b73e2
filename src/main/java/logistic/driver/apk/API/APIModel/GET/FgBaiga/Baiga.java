/*
 * Pairs a list of All entries with one My entry. The list starts empty, while my stays null when
 * its key is missing.
 */
package logistic.driver.apk.API.APIModel.GET.FgBaiga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Baiga implements Serializable {

    @SerializedName("all")
    @Expose
    public List<All> all = new ArrayList<>();
    @SerializedName("my")
    @Expose
    public My my;

}
