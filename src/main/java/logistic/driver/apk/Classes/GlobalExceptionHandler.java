/*
 * Turns an uncaught exception into an error screen. It builds a report with
 * Utils.collectErrorMessage, starts ErrorActivity with that report as the EXCEPTION extra, and
 * then ends the process.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import logistic.driver.apk.Fragments.Activity.ErrorActivity;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public GlobalExceptionHandler(Context context) {
        // The application context is kept so the handler does not hold an activity in memory.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        String detailError = new Utils().collectErrorMessage(throwable,context,null);
        launchErrorActivity(detailError);
        // Ends the process with status 2 right after the start request, so nothing after this line
        // runs.
        System.exit(2);
    }



    private void launchErrorActivity(String detailError) {
        Intent intent = new Intent(context, ErrorActivity.class);
        // NEW_TASK is required to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXCEPTION", detailError);
        context.startActivity(intent);
    }
}
