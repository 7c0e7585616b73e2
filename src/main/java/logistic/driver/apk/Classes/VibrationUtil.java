/*
 * Plays one fixed-length vibration, choosing the platform call by Android version.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short key-press vibration. Callers check the user's vibration setting themselves.
 */
public class VibrationUtil {
    /**
     * Length of each pulse in milliseconds.
     */
    private static final long DURATION_MS = 30;
    private final Vibrator vibrator;

    public VibrationUtil(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        // Devices without a vibrator do nothing.
        if (vibrator == null || !vibrator.hasVibrator()) return;
        // API 26 and above take a VibrationEffect at the default strength; older versions use the
        // plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(DURATION_MS);
    }
}
