/*
 * A poll question with its answer options read from JSON, plus two unmapped fields that hold the
 * user's reply on the same object.
 */
package logistic.driver.apk.API.APIModel.GET.FgPolls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PollsViewData implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("is_manual")
    @Expose
    public Boolean isManual;
    @SerializedName("is_multiple")
    @Expose
    public Boolean isMultiple;
    @SerializedName("answers")
    @Expose
    public List<Answer> answers = new ArrayList<>();

    public ArrayList<Integer> selectedAnswerIds = new ArrayList<>();
    public String textAnswer = null;
}
