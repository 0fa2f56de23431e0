/*
 * Sends two Firebase messages with the same data map straight to onMessageReceived, one with a
 * notification part and one data-only. Only the first may post a notification. Its title and text
 * come from the notification part, and its tap intent opens MainActivity with the data's type and
 * data values plus a show_fcm flag.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FCMessagingServiceTest extends AppTest {

    @Test
    public void aMessageWithANotificationIsShownAndADataOnlyOneIsNot() {
        FCMessagingService service = Robolectric.buildService(FCMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("type", "news");
        data.put("data", "42");
        service.onMessageReceived(new RemoteMessage("server", data, new RemoteMessage.Notification("Новости", "Справочник обновлен")));
        // The data-only message must post nothing, which the count of one below proves.
        service.onMessageReceived(new RemoteMessage("server", data, null));

        List<Notification> notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Новости", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("Справочник обновлен", shadowOf(notifications.get(0)).getContentText().toString());
        // The saved intent is the one wrapped in the notification's PendingIntent, which is what a
        // tap would deliver.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("news", tap.getStringExtra("type"));
        assertEquals("42", tap.getStringExtra("data"));
        assertTrue(tap.getBooleanExtra("show_fcm", false));
    }
}
