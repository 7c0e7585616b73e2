/*
 * Serializable registration request that nests car, license and personal data objects.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamRegistration;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostRegistration implements Serializable{
    @Expose public String type;
    @Expose public String tax_identification_number;
    @Expose public String comment;
    /**
     * The nested objects are created eagerly so callers can set their fields without null checks.
     */
    @Expose public CarData CarData = new CarData();
    @Expose public LicenseData LicenseData = new LicenseData();
    @Expose public PersonalData PersonalData = new PersonalData();

}
