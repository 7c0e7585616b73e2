/*
 * Wraps a list of PollsData summaries together with a notice string.
 */
package logistic.driver.apk.API.APIModel.GET.FgPolls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Polls implements Serializable {
    @SerializedName("notice")
    @Expose
    public String notice;
    /**
     * Starts as an empty list, so a response without a data key yields an empty list rather than
     * null.
     */
    @SerializedName("data")
    @Expose
    public List<PollsData> data = new ArrayList<>();
}
