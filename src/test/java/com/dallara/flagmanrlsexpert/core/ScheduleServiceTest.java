/*
 * Follows a reminder through the alarm chain. ApplicationAlarmManager schedules an alarm,
 * ScheduleReceiver turns the fired intent into a started ScheduleService, and the service marks
 * due AlarmEvents as shown, posts one notification and schedules the next event. It also checks
 * rescheduling after boot, and that an intake starting tomorrow fires nothing. Realm's global
 * instance count is compared before and after each component runs, so each must close every Realm
 * it opens.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.fragment.IntakesHostFragment;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleServiceTest extends AppTest {

    /**
     * Events with the given shown flag, earliest exact time first.
     */
    private static List<AlarmEvent> events(boolean shown) {
        return Realm.getDefaultInstance().where(AlarmEvent.class).equalTo("isShown", shown).findAllSorted("datetimeExact");
    }

    @Test
    public void anAlarmPostsTheReminderMarksDueEventsAndSetsTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 3-day course that began yesterday, so yesterday's times are already due when the alarm
        // fires.
        Intake intake = storeIntake(3, Tools.addDays(new Date(), -1));
        ApplicationAlarmManager.Instance.activateNextNotification(intake.getId());
        // The intent saved in the scheduled PendingIntent is what the alarm would deliver to the
        // receiver.
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();

        new ScheduleReceiver().onReceive(app, fired);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        int open = Realm.getGlobalInstanceCount();
        Robolectric.buildService(ScheduleService.class, started).create().get().onHandleIntent(started);
        assertEquals(open, Realm.getGlobalInstanceCount());

        List<AlarmEvent> shown = events(true);
        // Both of yesterday's times have passed, so at least two events are marked shown.
        assertTrue(shown.size() >= 2);
        // The earliest unshown event and the newly scheduled alarm both sit at nextEvent().
        assertEquals(nextEvent(), events(false).get(0).getDatetimeExact().getTime());
        assertEquals(nextEvent(), alarms().getNextScheduledAlarm().getTriggerAtMs());
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Several due events still yield one notification, whose text uses the time of the latest
        // shown event.
        assertEquals(1, notifications.size());
        String time = new SimpleDateFormat("HH:mm").format(shown.get(shown.size() - 1).getDatetimeExact());
        assertEquals("Примите 1x Панадол в " + time, shadowOf(notifications.get(0)).getContentText().toString());

        // The tap opens the intakes list at this intake.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // Starting the activity with the tap intent must open IntakesHostFragment, with the
        // intake's id as its intakeId argument.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertTrue(shown(activity) instanceof IntakesHostFragment);
        assertEquals(intake.getId().intValue(), shown(activity).getArguments().getInt("intakeId"));
    }

    @Test
    public void bootSetsTheNextAlarmOfActiveIntakes() {
        // A 7-day course from today has a future event, so the boot receiver must schedule an
        // alarm at nextEvent().
        storeIntake(7, new Date());
        int open = Realm.getGlobalInstanceCount();
        new BootUpReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(open, Realm.getGlobalInstanceCount());
        assertEquals(nextEvent(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void anAlarmWithNothingDueShowsNothingAndSetsNoAlarm() {
        // The course starts tomorrow, so nothing is due. The service gets the intent directly,
        // with only an intakeId extra.
        Intake intake = storeIntake(3, Tools.addDays(new Date(), 1));
        Intent fired = new Intent().putExtra("intakeId", intake.getId().intValue());
        Robolectric.buildService(ScheduleService.class, fired).create().get().onHandleIntent(fired);

        assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertEquals(0, events(true).size());
        assertNull(alarms().getNextScheduledAlarm());
    }
}
