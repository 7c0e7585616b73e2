/*
 * Carries the iin, birth date and gender sent as the body of the PUT to
 * /v3/profiles/personal-data.
 */
package logistic.driver.apk.API.APIModel.PUT.FgPersonalData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PutPersonalData  implements Serializable {
    @Expose
    public String	iin;
    @Expose
    public String	date_birth;
    @Expose
    public String	gender;

    /**
     * Values are stored exactly as passed, and the format of the date string is not checked here.
     */
    public PutPersonalData (String iin, String date_birth, String gender) {
        this.iin = iin;
        this.date_birth = date_birth;
        this.gender = gender;
    }
}
