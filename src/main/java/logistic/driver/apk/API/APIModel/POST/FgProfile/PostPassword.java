/*
 * Serializable request body carrying one password string, supplied through its only constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgProfile;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostPassword implements Serializable{
    @Expose
    public String password;

    public PostPassword(String password) {
        this.password = password;
    }
}
