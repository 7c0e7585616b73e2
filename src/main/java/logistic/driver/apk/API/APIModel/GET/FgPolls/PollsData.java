/*
 * Summary of one poll in the Polls list: its id, name, question count and two permission flags.
 */
package logistic.driver.apk.API.APIModel.GET.FgPolls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PollsData implements Serializable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("count_questions")
    @Expose
    public Integer countQuestions;
    /**
     * These are boxed Booleans, so an absent key leaves null, and unboxing that null in a
     * condition throws NullPointerException.
     */
    @SerializedName("can_create")
    @Expose
    public Boolean canCreate;
    @SerializedName("can_activate")
    @Expose
    public Boolean canActivate;
}
