/*
 * Gathers app and device facts: app name, version name and code, brand and model, Android release
 * and API level, a device identifier, and the driver, phone and park values kept in
 * UserPreferences. Every getter reads its value again on each call, and nothing is cached. The
 * lookups that can throw catch the error and return a placeholder string instead.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import logistic.driver.apk.R;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class DeviceInfoCollector {
    private final Context context;

    /**
     * Created once per collector; getDriverId, getPhone and getParkId delegate to it.
     */
    private final UserPreferences userPreferences;
    public DeviceInfoCollector(Context context) {
        this.context = context;
        this.userPreferences = new UserPreferences(context);
    }

    //Возвращает имя приложения
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    //Возвращает версию сборки
    public String getVersionBuild() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This text is returned in place of a version name when the package lookup fails.
            return "Version not found";
        }
    }

    //Возвращает модель устройства
    public String getDeviceModel() {
        return Build.MODEL;
    }

    //Возвращает бренд устройства
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    //Возвращает название устройства (бренд + модель)
    public String getDeviceName() {
        return getDeviceBrand() + " " + getDeviceModel();
    }

    //Возвращает версию андроида.
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE + " (API Level: " + Build.VERSION.SDK_INT + ")";
    }

    //Возвращает driver_id
    public String getDriverId(){
        return this.userPreferences.getDriverId();
    }

    //Возвращает phone
    public String getPhone(){
        return this.userPreferences.getPhone();
    }

    //Возвращает Парк id
    public String getParkId(){
        return this.userPreferences.getParkId();
    }

    //Возвращает код версии приложения
    public String getVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode exists only from API 28. The int cast keeps its low 32 bits,
                // which hold the plain versionCode.
                return String.valueOf((int) packageInfo.getLongVersionCode());
            } else {
                // The int versionCode field is read on releases before API 28.
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // "-" marks a failed lookup here, while getVersionBuild uses a text message instead.
            return "-";
        }
    }

    //Возвращает уникальный идентификатор устройства
    public String getUniqueID() {
        // The id comes from MediaDrm's deviceUniqueId property, hashed with MD5 and hex-encoded.
        // That gives 32 lowercase hex characters, two for each of the 16 hash bytes.
        UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        try {

            MediaDrm mediaDrm = new MediaDrm(widevineUuid);
            byte[] deviceId = mediaDrm.getPropertyByteArray("deviceUniqueId");
            byte[] deviceIdHash = DigestUtils.md5(deviceId);
            return new String(Hex.encodeHex(deviceIdHash));

        }catch (Exception e){
            // Any exception in the MediaDrm path falls back to ANDROID_ID. If that also throws, an
            // empty string is returned, so callers must accept a hash, an ANDROID_ID or "".
            try {
                return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                return "";
            }
        }
    }
}
