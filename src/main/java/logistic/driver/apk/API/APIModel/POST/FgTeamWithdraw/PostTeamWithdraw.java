/*
 * Serializable withdrawal request whose amount is a string, not a number, set by its constructor.
 */
package logistic.driver.apk.API.APIModel.POST.FgTeamWithdraw;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostTeamWithdraw implements Serializable {
    @Expose public String amount;

    public PostTeamWithdraw(String amount) {
        this.amount = amount;
    }
}
