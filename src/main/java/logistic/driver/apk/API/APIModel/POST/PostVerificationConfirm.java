/*
 * Serializable request body that pairs a type string with a code string under the keys type and
 * code.
 */
package logistic.driver.apk.API.APIModel.POST;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostVerificationConfirm implements Serializable {

    @Expose
    public String type;
    @Expose
    public String code;

    public PostVerificationConfirm(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
