/*
 * One selectable answer of a poll question: a numeric id, which PollsViewData.selectedAnswerIds
 * stores, and its text.
 */
package logistic.driver.apk.API.APIModel.GET.FgPolls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("answer")
    @Expose
    public String answer;
}
