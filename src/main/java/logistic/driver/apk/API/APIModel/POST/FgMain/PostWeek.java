/*
 * Serializable request body holding a week as a primitive int, never null.
 */
package logistic.driver.apk.API.APIModel.POST.FgMain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostWeek implements Serializable {
    @Expose
    public int week;

    public PostWeek(int week) {
        this.week = week;
    }
}
