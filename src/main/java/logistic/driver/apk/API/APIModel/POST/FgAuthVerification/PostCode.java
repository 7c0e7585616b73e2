/*
 * Request body carrying one code string, given through its only constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthVerification;

import com.google.gson.annotations.Expose;

public class PostCode {
    @Expose
    public String code;

    public PostCode(String code) {
        this.code = code;
    }
}
