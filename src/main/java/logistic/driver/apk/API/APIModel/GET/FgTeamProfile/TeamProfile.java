/*
 * Root object of the team profile response: instance, name, phone and creation date, with nested
 * Account, Statistic and ParkConfig objects read from their JSON keys.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamProfile implements Serializable {
    @SerializedName("instance")
    @Expose
    public Instance instance;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;

    @SerializedName("account")
    @Expose
    public Account account;

    @SerializedName("statistic")
    @Expose
    public Statistic statistic;
    @SerializedName("park_config")
    @Expose
    public ParkConfig parkConfig;

    /**
     * Has no JSON annotation and starts as an empty string, so code can read it before anything
     * sets it without a null check.
     */
    public String teamStatus = "";
}
