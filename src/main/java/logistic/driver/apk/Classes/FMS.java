/*
 * Handles Firebase Cloud Messaging callbacks. A newly issued token is stored in UserPreferences,
 * and each received message becomes a notification that opens MainActivity. The message's data map
 * is copied into the launch intent as string extras, so MainActivity can read them when the
 * notification is tapped. The notification channel is created again on every message, before the
 * notification is posted.
 */
package logistic.driver.apk.Classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FMS extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserPreferences userPreferences = new UserPreferences(getApplicationContext());
        // The token is only saved locally; nothing in this class sends it anywhere.
        userPreferences.setDeviceToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not reset the importance the user chose, so
            // this can run on every message. The id "default" must match the one given to the
            // builder below.
            NotificationChannel channel = new NotificationChannel("default", "Основной канал", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task instead of
        // stacking another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Log.d("PUSH", "RemoteMessage: " + message);

        Map<String, String> data = message.getData();

        if (!data.isEmpty()) {
            Log.d("PUSH", "Полезные данные сообщения: " + data);
        }

        // Each data pair becomes one string extra, and an empty map adds none.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Targets from API 31 must state mutability. ONE_SHOT lets the intent fire only once, and
        // UPDATE_CURRENT gives a pending notification the newest message's data.
        int pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 is used for every push, so the system matches the existing PendingIntent
        // and FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingFlags);

        // A push with a data payload alone has no notification part; it is still shown, untitled.
        RemoteMessage.Notification notification = message.getNotification();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_black));

        // The fixed notification id 0 means each new push replaces the notification currently
        // shown instead of adding another.
        notificationManager.notify(0, builder.build());
    }
}
