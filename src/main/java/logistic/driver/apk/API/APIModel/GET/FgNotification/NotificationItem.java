/*
 * One notification read by Gson, with the date kept as the raw text the server sends.
 */
package logistic.driver.apk.API.APIModel.GET.FgNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * date_receive comes as "dd.MM.yyyy HH:mm"; topic selects the action on tap.
 */
public class NotificationItem implements Serializable {

    /**
     * A primitive, so a missing id reads as 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("topic")
    @Expose
    public String topic;
    @SerializedName("date_receive")
    @Expose
    public String dateReceive;
    /**
     * False when the answer omits the field.
     */
    @SerializedName("is_read")
    @Expose
    public boolean isRead;
}
