/*
 * Serializable request body carrying one name string, supplied through its only constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamCreate;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostName implements Serializable {
    @Expose
    public String name;

    public PostName(String name) {
        this.name = name;
    }
}
