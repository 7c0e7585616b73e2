/*
 * Request body with driver, park, method and activation fields; it has no constructor, so callers
 * set each field directly.
 */
package logistic.driver.apk.API.APIModel.POST.FgAuthPark;

import com.google.gson.annotations.Expose;

public class PostSendPassword {
    @Expose public String driver_id;
    @Expose public Integer park_id;
    @Expose public String method;
    @Expose public Boolean is_activate;
}
