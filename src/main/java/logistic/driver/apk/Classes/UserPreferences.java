/*
 * Wraps one private SharedPreferences file, stores every value as a string under a fixed key, and
 * pairs each getter with a setter.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored values, kept in SharedPreferences. Every getter returns "" when nothing is
 * stored.
 */
public class UserPreferences {
    private final Context context;
    private final SharedPreferences preferences;

    public UserPreferences(Context context) {
        this.context = context;
        // Every instance opens the same "user_preferences" file, so values set through one are
        // seen by all.
        this.preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public Context getContext() { return context; }

    /**
     * Missing keys read as "". For example, a token that was never set comes back as "", so
     * callers test isEmpty rather than null.
     */
    private String get(String key) { return preferences.getString(key, ""); }

    /**
     * apply updates memory at once and writes to disk in the background, so a following get
     * already sees the value. Setting null removes the key, which then reads "".
     */
    private void set(String key, String value) { preferences.edit().putString(key, value).apply(); }

    public String getToken() { return get("token"); }
    public void setToken(String value) { set("token", value); }

    public String getRefreshToken() { return get("refresh_token"); }
    public void setRefreshToken(String value) { set("refresh_token", value); }

    public String getDriverId() { return get("driver_id"); }
    public void setDriverId(String value) { set("driver_id", value); }

    public String getParkId() { return get("park_id"); }
    public void setParkId(String value) { set("park_id", value); }

    public String getPhone() { return get("phone"); }
    public void setPhone(String value) { set("phone", value); }

    public String getLanguage() { return get("language"); }
    public void setLanguage(String value) { set("language", value); }

    public String getLanguageName() { return get("language_name"); }
    public void setLanguageName(String value) { set("language_name", value); }

    public String getPin() { return get("pin"); }
    public void setPin(String value) { set("pin", value); }

    public String getBioPin() { return get("bio_pin"); }
    public void setBioPin(String value) { set("bio_pin", value); }

    public String getLicense() { return get("license"); }
    public void setLicense(String value) { set("license", value); }

    public String getNotification() { return get("notification"); }
    public void setNotification(String value) { set("notification", value); }

    public String getVibration() { return get("vibration"); }
    public void setVibration(String value) { set("vibration", value); }

    public String getDeviceToken() { return get("device_token"); }
    public void setDeviceToken(String value) { set("device_token", value); }
}
