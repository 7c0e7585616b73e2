/*
 * Serializable request body with a primitive boolean confirm flag, so it is never null.
 */
package logistic.driver.apk.API.APIModel.POST.FgProfile;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostDelete implements Serializable{
    @Expose
    public boolean confirm;

    public PostDelete(boolean confirm) {
        this.confirm = confirm;
    }
}
