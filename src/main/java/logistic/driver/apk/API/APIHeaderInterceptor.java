/*
 * Adds a fixed set of headers to every request that passes through an OkHttp client. The values
 * come from three places: session data stored in UserPreferences, device details from
 * DeviceInfoCollector, and a timestamp, an optional PIN-derived code and an app target computed
 * here. intercept reads the preferences afresh on each call, so a changed token or PIN applies to
 * the next request without rebuilding the client. The rebuilt request keeps the original method
 * and body and is handed on through chain.proceed.
 */
package logistic.driver.apk.API;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;

import logistic.driver.apk.Classes.DeviceInfoCollector;
import logistic.driver.apk.Classes.UserPreferences;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class APIHeaderInterceptor implements Interceptor {

    /**
     * Source of every per-request value, and of the Context used for the device details and the
     * application label.
     */
    private final UserPreferences userPreferences;

    public APIHeaderInterceptor(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        DeviceInfoCollector deviceInfo = new DeviceInfoCollector(userPreferences.getContext());
        String jwt = userPreferences.getToken();
        String driver_id = userPreferences.getDriverId();
        String device_token = userPreferences.getDeviceToken();
        String language = userPreferences.getLanguage();
        String pin = userPreferences.getPin();
        String refresh_token = userPreferences.getRefreshToken();

        // A null or empty stored language falls back to "ru".
        if ((language != null && language.isEmpty()) || language == null)
            language = "ru";
        // Seconds since the epoch; this one value feeds both the timestamp header and the secret
        // code.
        long timestamp =  System.currentTimeMillis() / 1000;
        String timestampString = String.valueOf(timestamp);
        // Stays empty when no PIN is stored, so the secret-code header is then sent as an empty
        // string.
        String secretCode = "";
        if (pin != null && !pin.isEmpty()){
            // PIN is inserted after the first four digits of the timestamp
            String timestampWithPin = timestampString.substring(0,4) + pin + timestampString.substring(4);
            // Example: timestamp "1234567890" with PIN "55" becomes "123455567890", which is
            // Base64-encoded without padding or line breaks.
            secretCode = Base64.encodeToString((
                    timestampWithPin
            ).getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            if (secretCode.endsWith("="))
                secretCode = secretCode.substring(0, secretCode.length() - 1);
        }

        // header() replaces any same-named header already on the original request instead of
        // adding a second one.
        Request request =
                original.newBuilder()
                .header("timestamp", String.valueOf(timestamp))
                .header("Authorization", jwt)
                .header("refresh-token", refresh_token)
                .header("x-company-access", "YOUR_COMPANY_ACCESS_KEY")
                .header("secret-code", secretCode)
                .header("accept-language", language)
                .header("os-type", "android")
                .header("driver-id", driver_id)
                .header("device-id", deviceInfo.getUniqueID())
                .header("device-model", deviceInfo.getDeviceModel())
                .header("device-name", deviceInfo.getDeviceBrand())
                .header("version-os", deviceInfo.getAndroidVersion())
                .header("app-version-build", deviceInfo.getVersionBuild())
                .header("app-version-code", deviceInfo.getVersionCode())
                .header("source-application", "1")
                .header("device-token", device_token)
                .header("target", getTarget())
                .method(original.method(), original.body())
                .build();
        return chain.proceed(request);
    }

    /**
     * Maps the application's visible label to a target identifier. Three labels are recognised,
     * and any other label yields an empty string.
     */
    public String getTarget() {
        String applicationName = getApplicationName(userPreferences.getContext());
        switch (applicationName) {
            case "Alga": return "alga";
            case "Yapartner": return "yapartner";
            case "Yapartner Курьер": return "yapartner_courier";
            default: return "";
        }
    }

    /**
     * Reads the label the installed application declares, resolved through the PackageManager.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
