/*
 * Pairs a field name with its placeholder text; either is null when its JSON key is absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgPaymentCardAdd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fields implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("placeholder")
    @Expose
    public String placeholder;
}
