/*
 * Serializable request body carrying one limit-change type string, set by its constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgProfile;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostChangeLimit implements Serializable{
    @Expose
    public String type;

    public PostChangeLimit(String type) {
        this.type = type;
    }
}
