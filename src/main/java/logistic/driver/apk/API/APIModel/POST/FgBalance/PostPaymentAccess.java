/*
 * Serializable request body with a type and an optional service id.
 */
package logistic.driver.apk.API.APIModel.POST.FgBalance;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PostPaymentAccess implements Serializable {
    @Expose
    public String type;
    @Expose
    public Integer service_id;

    /**
     * This constructor leaves service_id null, for requests that name no service.
     */
    public PostPaymentAccess(String type) {
        this.type = type;
    }

    public PostPaymentAccess(String type, Integer service_id) {
        this.type = type;
        this.service_id = service_id;
    }
}
