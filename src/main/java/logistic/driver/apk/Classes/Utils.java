package logistic.driver.apk.Classes;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Unit conversion and the plain-text crash report.
 */
public class Utils {
    private final Context context;

    public Utils() {
        this.context = null;
    }

    public Utils(Context context) {
        this.context = context;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * App, device and user details followed by the full stack trace. A failure while reading the
     * details is written into the report instead, so the trace is always kept.
     */
    public String collectErrorMessage(Throwable throwable, Context context, String extra) {
        StringBuilder report = new StringBuilder();
        try {
            DeviceInfoCollector info = new DeviceInfoCollector(context);
            report.append("App: ").append(info.getAppName()).append(" ").append(info.getVersionBuild()).append("\n")
                    .append("Device: ").append(info.getDeviceName()).append("\n")
                    .append("Android: ").append(info.getAndroidVersion()).append("\n")
                    .append("Driver id: ").append(info.getDriverId()).append("\n")
                    .append("Phone: ").append(info.getPhone()).append("\n")
                    .append("Park id: ").append(info.getParkId()).append("\n");
        } catch (Exception e) {
            report.append("Device info unavailable: ").append(e).append("\n");
        }
        if (extra != null)
            report.append(extra).append("\n");

        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        report.append("\n").append(trace);
        return report.toString();
    }
}
