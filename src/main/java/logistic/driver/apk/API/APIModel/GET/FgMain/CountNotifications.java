/*
 * Gson-mapped notification counters; the boxed types stay null when a key is absent.
 */
package logistic.driver.apk.API.APIModel.GET.FgMain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountNotifications implements Serializable {

    @Expose
    @SerializedName("unread_notifications")
    public Integer unreadNotifications;

    @Expose
    @SerializedName("total_count")
    public Integer totalCount;

    /**
     * Stored separately from the count, so it need not match unreadNotifications being above zero.
     */
    @Expose
    @SerializedName("is_unread")
    public Boolean isUnread;
}
