/*
 * One poll opened for answering: its name, a notice and its questions as PollsViewData entries.
 */
package logistic.driver.apk.API.APIModel.GET.FgPolls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PollsView implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("notice")
    @Expose
    public String notice;
    /**
     * Starts empty, so a missing data key leaves no null list to check.
     */
    @SerializedName("data")
    @Expose
    public List<PollsViewData> data = new ArrayList<>();
}
