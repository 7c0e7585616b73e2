/*
 * Serializable request body with a primitive int rating, so it cannot be null.
 */
package logistic.driver.apk.API.APIModel.POST.FgMain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostRate implements Serializable {
    @Expose
    public int rating;

    public PostRate(int rating) {
        this.rating = rating;
    }
}
