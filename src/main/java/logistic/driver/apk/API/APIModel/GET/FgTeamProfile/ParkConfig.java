/*
 * Park settings nested in TeamProfile: a numeric park id, a type string, and two sign-up
 * instruction strings from link_instruction_sign_up and instruction_sharing_sign_up.
 */
package logistic.driver.apk.API.APIModel.GET.FgTeamProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkConfig implements Serializable {
    @SerializedName("park_id")
    @Expose
    public Integer parkId;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("link_instruction_sign_up")
    @Expose
    public String linkInstructionSignUp;

    @SerializedName("instruction_sharing_sign_up")
    @Expose
    public String instructionSharingSignUp;
}
