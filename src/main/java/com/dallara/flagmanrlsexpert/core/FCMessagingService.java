/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. Only messages with a notification payload produce one, and their title and body
 * become its text. The "type" and "data" entries of the data map travel as intent extras, along
 * with a "show_fcm" flag. Other messages are only logged.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.util.Tools;

/**
 *
 * Firebase Cloud Message receiver service.
 */
public class FCMessagingService extends FirebaseMessagingService {
    /**
     * Constants
     */
    private static final String TAG = "FCMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Data: " + remoteMessage.getData());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Key and value stay empty strings when the data map is empty; a non-empty map that
            // lacks either key gives null for it.
            String key = new String();
            String value = new String();
            if (!Tools.isEmpty(remoteMessage.getData())) {
                key = remoteMessage.getData().get("type");
                value = remoteMessage.getData().get("data");
            }
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message Notification Title: " + title);
            Log.d(TAG, "Message Notification Body: " + body);

            sendNotification(title, body, key, value);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(String title, String message, String key, String value) {
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed before it is
        // shown.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //PutExtra data of Notification in Intent
        notifyIntent.putExtra("type", key);
        notifyIntent.putExtra("data", value);
        notifyIntent.putExtra("show_fcm", true);
        // Creates the PendingIntent
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // The PendingIntent above uses request code 0 with FLAG_UPDATE_CURRENT, so each message
        // reuses it and overwrites its extras with the newest type and data.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentIntent(notifyPendingIntent);

        Notification notif;
        // Builder.getNotification is how a Notification is obtained before API 16; build exists
        // from API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notif = builder.getNotification();
        } else {
            notif = builder.build();
        }

        // Auto-cancel removes the notification when it is tapped. The notify call below uses id 0,
        // so a new message replaces one that is still showing.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notif.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Issues the notification.
        mNotificationManager.notify(0, notif);

        // Written only in debug builds, since FLogger checks BuildConfig.DEBUG.
        FLogger.d(getClass(), notifyIntent.getExtras().toString());
    }
}
