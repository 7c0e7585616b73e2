/*
 * Serializable license details nested in a registration request, with dates and country kept as
 * strings.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamRegistration;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LicenseData implements Serializable {
    @Expose public String license;
    @Expose public String issue_date;
    @Expose public String expiration_date;
    @Expose public String country;


}
