/*
 * Holds gender, iin and date of birth as plain strings read from the keys gender, iin and
 * date_birth; absent keys leave null.
 */
package logistic.driver.apk.API.APIModel.GET.FgPersonalData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalData implements Serializable {

    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("iin")
    @Expose
    public String iin;
    @SerializedName("date_birth")
    @Expose
    public String dateBirth;
}
