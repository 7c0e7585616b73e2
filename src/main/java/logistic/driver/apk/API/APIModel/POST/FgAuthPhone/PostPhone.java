/*
 * Request body holding one phone string, set once through its constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthPhone;

import com.google.gson.annotations.Expose;

public class PostPhone {
    @Expose public String phone;

    public PostPhone(String phone) {
        this.phone = phone;
    }
}
