package logistic.driver.apk.Classes;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread after a delay, so the callback may touch views.
 */
public class TimeHandler {
    public static void delay(long ms, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }
}
