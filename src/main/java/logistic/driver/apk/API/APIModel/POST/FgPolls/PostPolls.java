/*
 * Poll answer body with question id, free text and selected answer ids; it has no constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgPolls;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PostPolls {
    @Expose
    public int question_id;

    @Expose
    public String answer_text;

    @Expose
    public List<Integer> answer_id;
}
