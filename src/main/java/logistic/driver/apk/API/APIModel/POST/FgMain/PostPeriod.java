/*
 * Serializable request body for a period, with from and to bounds kept as strings.
 */
package logistic.driver.apk.API.APIModel.POST.FgMain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostPeriod implements Serializable {
    @Expose
    public String from;
    @Expose
    public String to;

    public PostPeriod(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
