/*
 * Request body pairing a week and a day, both sent as strings.
 */
package logistic.driver.apk.API.APIModel.POST.FgBaiga;

import com.google.gson.annotations.Expose;

public class PostBaiga {
    @Expose public String week;
    @Expose public String day;

    public PostBaiga(String week, String day) {
        this.week = week;
        this.day = day;
    }
}
