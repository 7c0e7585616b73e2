/*
 * Gson model holding a single message string from a response; it is null when the key is absent.
 */
package logistic.driver.apk.API.APIModel.GET;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;

}
