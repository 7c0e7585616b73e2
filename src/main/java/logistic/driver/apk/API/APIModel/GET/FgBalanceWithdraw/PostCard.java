/*
 * Single-value request body; since the field has no @SerializedName, Gson writes it under the key
 * card_digits.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw;

import com.google.gson.annotations.Expose;

public class PostCard {
    @Expose
    private String card_digits;

    public PostCard(String card_digits)
    {
        this.card_digits=card_digits;
    }

}
