/*
 * Serializable personal details nested in a registration request; park_id is a nullable Integer,
 * the rest strings.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamRegistration;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PersonalData implements Serializable {
    @Expose public String first_name;
    @Expose public String last_name;
    @Expose public String phone_number;
    @Expose public Integer park_id;

}
