/*
 * Exercises paths that start outside the screens: Firebase messages, the forced update, uncaught
 * exceptions and maintenance. The push test feeds FMS a token and three messages, checks the
 * notification each one leaves, and opens one through the PIN screen. The crash test swaps in a
 * SecurityManager so that the handler's process exit becomes a catchable exception. It then sets
 * the server's maintenance flag and asks for settings.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.security.Permission;

import logistic.driver.apk.Classes.FMS;
import logistic.driver.apk.Dialogs.DialogUpdateApp;
import logistic.driver.apk.Fragments.Activity.ErrorActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPIN;
import logistic.driver.apk.Fragments.Balance.FgPaymentDetails;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SystemTest extends AppTest {
    @Test
    public void aPushTokenReachesTheServerAndAWithdrawPushOpensItsPayment() throws Exception {
        // Firebase's part: the app's messaging service gets a new token, then a message.
        FMS service = Robolectric.setupService(FMS.class);
        // The new token reaches the server later as driver 7's device_token, which is checked
        // after sign-in.
        service.onNewToken("push-token-1");
        Bundle message = new Bundle();
        // The gcm.n keys carry the notification part of the message; topic, id and is_app are its
        // data, which the opened intent must carry.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Вывод средств");
        message.putString("gcm.n.body", "Платёж выполнен");
        message.putString("topic", "withdraw");
        message.putString("id", "302");
        message.putString("is_app", "true");
        service.onMessageReceived(new RemoteMessage(message));
        // A second push before the first is tapped: the notification opens the newest one.
        message.putString("id", "303");
        // The same message with id 303 comes second, and notification 0 then opens 303, so the
        // newer push decides what a tap opens.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Вывод средств", shadowOf(notification).getContentTitle().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("303", opened.getStringExtra("id"));

        // The user taps the notification: the app starts with the push and asks for the PIN.
        signedInBefore("7", "123456", "1", "1234");
        launch(opened);
        waitFor(FgAuthPIN.class);
        typeOnKeypad("1234");
        waitFor(FgPaymentDetails.class);
        // The payment screen loads payment 303 from the server, and its amount text contains
        // 10000.
        waitUntil("the payment", () -> text(find(R.id.tv_amount)).contains("10000"));
        assertEquals("push-token-1", server.state.driver("7").get("device_token").getAsString());

        // A push with a data payload alone still shows a notification that opens its data.
        for (String key : new String[]{"gcm.n.e", "gcm.n.title", "gcm.n.body"}) message.remove(key);
        message.putString("id", "304");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals("304", shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void aTooOldAppShowsTheUpdatePromptThatCannotBeCancelled() {
        // Raising current_version in the server's config makes the launch show the update dialog.
        server.state.data.getAsJsonObject("settings").getAsJsonObject("config").addProperty("current_version", 2);
        launch();
        waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof DialogUpdateApp);
        DialogUpdateApp dialog = (DialogUpdateApp) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so only its two buttons lead anywhere.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_update).performClick();
        // The update button opens the market page for the app's own package, and logout finishes
        // the activity.
        assertEquals("market://details?id=logistic.driver.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tv_logout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCrashOpensTheReportScreenAndMaintenanceOpensItsOwn() {
        launch();
        // Keeps the previous manager so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check passes, and only the exit check throws. That turns the
            // handler's System.exit into a SecurityException carrying the status, which here is 2.
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Calls the thread's handler directly with a made-up exception, rather than throwing
            // one, so the test keeps running.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exit) {
            assertEquals("exit 2", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the handler started ErrorActivity with the exception text, including
        // "boom", in the EXCEPTION extra.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("EXCEPTION").contains("boom"));

        // With maintenance on, a settings request with an empty callback is enough. The wait peeks
        // without consuming until an activity carrying the "503" extra is started.
        server.state.maintenance = true;
        activity.getSettings(settings -> { });
        waitUntil("the maintenance screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.hasExtra("503");
        });
    }
}
