/*
 * Handles alarms delivered through ScheduleReceiver on a background worker thread. It gathers
 * every unshown event of the intake whose time has passed and posts one notification for the
 * latest of them. Then it marks them all shown, asks ApplicationAlarmManager to schedule the next
 * event, and finally releases the receiver's wake lock. The notification id and time extras serve
 * only the log line.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleService extends IntentService {
    public ScheduleService() {
        super("alarmPharmacist");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int notificationId = intent.getIntExtra("notificationId", 0);
        int intakeId = intent.getIntExtra("intakeId", 0);
        long time = intent.getLongExtra("time", 0);

        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Log.d("LOG_TAG", String.format("Catch alarm intent for notificationId %d, intakeId %d, date %s", notificationId, intakeId, sdf.format(date)));

        // The results are sorted ascending, so the last element is the most recent overdue event.
        // Say unshown events at 08:00 and 12:00 exist and the alarm is handled at 12:00:05. Both
        // match, the notification describes the 12:00 event, and both are marked shown, so the
        // 08:00 event gets no notification of its own.
        Realm realm = Realm.getDefaultInstance();
        final List<AlarmEvent> alarmEventList = realm.where(AlarmEvent.class)
                .equalTo("intakeId", intakeId)
                .equalTo("isShown", false)
                .lessThan("datetimeExact", new Date())
                .findAllSorted("datetimeExact");

        if (!Tools.isEmpty(alarmEventList)) {
            // sendNotification opens its own Realm instance, so it can run before the transaction
            // on this one.
            sendNotification(intakeId, alarmEventList.get(alarmEventList.size() - 1).getId());

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (AlarmEvent alarmEvent : alarmEventList) {
                        alarmEvent.setShown(true);
                        realm.copyToRealmOrUpdate(alarmEvent);
                    }
                }
            });

            // Keeps the alarm chain going; when no overdue event is found, no next alarm is
            // scheduled here.
            ApplicationAlarmManager.Instance.activateNextNotification(intakeId);
        }
        realm.close();

        // Release the wake lock
        ScheduleReceiver.completeWakefulIntent(intent);
    }

    /**
     * The event id serves as the notification id, so notifications for different events stay side
     * by side.
     */
    private void sendNotification(int intakeId, int notificationId) {

        Intent notifyIntent = new Intent(this, MainActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //PutExtra data of Notification in Intent
        notifyIntent.putExtra("show_intake", true);
        notifyIntent.putExtra("intakeId", intakeId);
        notifyIntent.putExtra("notificationId", notificationId);


        // Creates the PendingIntent
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        // The PendingIntent above uses request code 0 with FLAG_UPDATE_CURRENT, so every call
        // reuses it and overwrites its extras with the latest intake and event ids.
        Realm realm = Realm.getDefaultInstance();
        Intake intake = realm.where(Intake.class).equalTo("id", intakeId).findFirst();
        AlarmEvent alarmEvent = realm.where(AlarmEvent.class).equalTo("id", notificationId).findFirst();

        // Both lookups return live objects, so the dose, the medicament name with its HTML markup
        // parsed, and the event time as HH:mm are all read here, before the close below.
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.intake_title))
                .setContentText(String.format(getString(R.string.intake_notification), intake.getIntakeDoze(), Html.fromHtml(intake.getMedicamentName()), new SimpleDateFormat("HH:mm").format(alarmEvent.getDatetimeExact())))
                .setSmallIcon(R.drawable.ic_notify)
                .setContentIntent(notifyPendingIntent);
        realm.close();

        Notification notif;
        // Builder.getNotification is how a Notification is obtained before API 16; build exists
        // from API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notif = builder.getNotification();
        } else {
            notif = builder.build();
        }

        // Cancellation of current notification

        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notif.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Issues the notification.
        mNotificationManager.notify(notificationId, notif);
    }

}
