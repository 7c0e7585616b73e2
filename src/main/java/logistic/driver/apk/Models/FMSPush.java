/*
 * Serializable holder for an app flag, a topic and an id. It can be put into a Bundle or Intent
 * extra. The fields are set once and only read after that.
 */
package logistic.driver.apk.Models;

import java.io.Serializable;

public class FMSPush implements Serializable {
    private Boolean is_app;
    private String topic;
    private Integer id;
    public FMSPush(Boolean is_app, String topic, Integer id) {
        this.is_app = is_app;
        this.topic = topic;
        this.id = id;
    }

    public Boolean getIsApp() { return is_app; }
    public String getTopic() { return topic; }
    public Integer getId() { return id; }
}
