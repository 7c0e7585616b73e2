/*
 * Serializable car details nested in a registration request; year is a string and all fields start
 * null.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamRegistration;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CarData implements Serializable {
    @Expose public String brand;
    @Expose public String model;
    @Expose public String gov_number;
    @Expose public String year;
    @Expose public String color;

}
