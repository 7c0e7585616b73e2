/*
 * Holds the card and holder details sent as the body of the PUT to /v3/cards/{id}. Its public
 * fields become the JSON keys of that body.
 */
package logistic.driver.apk.API.APIModel.PUT.FgPaymentCard;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PutPaymentCard  implements Serializable {
    @Expose
    public String	title;
    @Expose
    public String	number;
    @Expose
    public String	first_name;
    @Expose
    public String	last_name;
    @Expose
    public String	passport_number;

    /**
     * Stores each argument as given, with no checks, so nulls and empty strings pass straight
     * through to the request.
     */
    public PutPaymentCard (String title, String number, String first_name, String last_name, String passport_number) {
        this.title = title;
        this.number = number;
        this.first_name = first_name;
        this.last_name = last_name;
        this.passport_number = passport_number;
    }
}
