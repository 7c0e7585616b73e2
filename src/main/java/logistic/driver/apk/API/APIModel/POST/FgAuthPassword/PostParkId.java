/*
 * Request body carrying one park id, held as a string rather than a number.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthPassword;

import com.google.gson.annotations.Expose;

public class PostParkId {
    @Expose
    public String park_id;

    public PostParkId(String park_id) {
        this.park_id = park_id;
    }
}
