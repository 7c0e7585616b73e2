/*
 * Request body for one code, whose JSON key is pinned to "code" by SerializedName.
 */
package logistic.driver.apk.API.APIModel.POST.FgBalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostSMSCode {
    @SerializedName("code")
    @Expose public String code;

    public PostSMSCode(String code) {
        this.code = code;
    }
}
