/*
 * Serializable PUT body with a type string and a service id, both set by its one constructor.
 */
package logistic.driver.apk.API.APIModel.PUT;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PutVerification  implements Serializable {
    @Expose
    public String type;
    @Expose
    public Integer service_id;

    public PutVerification(String type, Integer service_id) {
        this.type = type;
        this.service_id = service_id;
    }
}
