/*
 * Schedules system alarms for medication intakes whose events are stored in Realm. Each intake
 * keeps one pending alarm: activateNextNotification picks its next event, and createAlarm hands it
 * to AlarmManager with a PendingIntent aimed at ScheduleReceiver. ScheduleService calls
 * activateNextNotification again after showing a reminder, which continues the chain.
 * createInstance must run before any code reads Instance, and isExpired also writes the intake's
 * expired flag.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApplicationAlarmManager {
    public static ApplicationAlarmManager Instance;

    private Context context;

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ApplicationAlarmManager createInstance(Context context){
        if (Instance == null)
            Instance = new ApplicationAlarmManager(context);
        return Instance;
    }

    private ApplicationAlarmManager(Context context){
        this.context = context;
    }

    /**
     * Activates the next notification of the intake.
     */
    public void activateNextNotification(int intakeId){
        final AlarmEvent nextAlarm;

        // DBTools builds the next event for permanent intakes. For other intakes, isExpired first
        // refreshes the stored expired flag, and an expired intake gets no alarm.
        if (DBTools.isPermanent(intakeId))
            nextAlarm = DBTools.createNextPermanentAlarmEvent(intakeId);
        else if (!isExpired(intakeId)){
            Realm realm = Realm.getDefaultInstance();
            //получение всех будущих событий
            List<AlarmEvent> alarms = realm.where(AlarmEvent.class)
                    .equalTo("intakeId", intakeId)
                    .equalTo("isShown", false)
                    .greaterThan("datetimeExact", new Date())
                    .findAllSorted("datetimeExact");
            // Sorted ascending, so index 0 is the soonest future event; it is detached so that it
            // outlives the instance closed here.
            nextAlarm = !Tools.isEmpty(alarms) ?  realm.copyFromRealm(alarms.get(0)) : null;
            realm.close();
        } else
            nextAlarm = null;

        // Nothing is scheduled when the intake is expired, has no unshown future event, or DBTools
        // returns null.
        if (nextAlarm != null) {
            createAlarm(nextAlarm);
            Log.d("LOG_TAG", String.format("Alarm created for intakeId:%s, notificationId:%d, %s", nextAlarm.getIntakeId(), nextAlarm.getId(), new SimpleDateFormat("dd.MM.yyyy HH:mm").format(nextAlarm.getDatetimeExact())));
        }
    }

    /**
     * Activates next planned notification for all active intakes.
     */
    public void createAllAlarms(){
        // The realm stays open through the loop because the results are live objects; each
        // activateNextNotification call opens and closes its own instance meanwhile.
        Realm realm = Realm.getDefaultInstance();
        List<Intake> activeIntakes = realm.where(Intake.class)
                .equalTo("active", true)
                .findAll();

        for (Intake intake: activeIntakes){
            activateNextNotification(intake.getId());
        }
        realm.close();
    }

    /**
     * Only cancels alarms; the unshown events stay stored unchanged. getPendingIntent keys on the
     * intake id, so every iteration addresses the same system alarm. An exception from cancel is
     * printed and the loop goes on.
     */
    public void deactiveNotifications(int intakeId){
        Realm realm = Realm.getDefaultInstance();
        //получение всех непоказанных событий
        List<AlarmEvent> deleteNotifications = realm.where(AlarmEvent.class)
                .equalTo("intakeId", intakeId)
                .equalTo("isShown", false)
                .findAll();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (AlarmEvent alarmEvent: deleteNotifications) {
            PendingIntent pi = getPendingIntent(alarmEvent);
            Log.d("LOG_TAG", String.format("Alarm deactivated for intakeId:%s, notificationId:%d, %s", alarmEvent.getIntakeId(), alarmEvent.getId(), new SimpleDateFormat("dd.MM.yyyy HH:mm").format(alarmEvent.getDatetimeExact())));
            try {
                alarmManager.cancel(pi);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        realm.close();
    }

    public PendingIntent getPendingIntent(AlarmEvent alarmEvent){
        Intent intent = new Intent(context, ScheduleReceiver.class);
        intent.putExtra("notificationId", alarmEvent.getId());
        intent.putExtra("intakeId", alarmEvent.getIntakeId());
        intent.putExtra("time", alarmEvent.getDatetimeExact().getTime());

        // The intake id is the request code, and extras do not count toward PendingIntent
        // identity, so all events of one intake share one PendingIntent. FLAG_UPDATE_CURRENT swaps
        // in the newest extras, and a new alarm replaces the older one: for intake 7, scheduling
        // event 102 after event 101 leaves only the 102 alarm.
        return PendingIntent.getBroadcast(context, alarmEvent.getIntakeId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates Alarm
     * @param nextAlarm event to schedule
     */
    public void createAlarm(AlarmEvent nextAlarm){
        PendingIntent pi = getPendingIntent(nextAlarm);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Before API 19 set is already exact. From API 19 set may be batched, so setExact is used,
        // and from API 23 setExactAndAllowWhileIdle lets the alarm fire in Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(AlarmManager.RTC_WAKEUP, nextAlarm.getDatetimeExact().getTime(), pi);
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            am.setExact(AlarmManager.RTC_WAKEUP, nextAlarm.getDatetimeExact().getTime(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarm.getDatetimeExact().getTime(), pi);
        }
    }

    /**
     * The finish date is the latest datetimeExact among all events of the intake, shown or not.
     * With no events it returns true and leaves the flag alone. A past finish date, say 10:00 when
     * it is 11:00, stores expired true and returns true, while a future one stores false.
     * Permanent intakes return false with no write.
     */
    public boolean isExpired(final int intakeId){
        if (DBTools.isPermanent(intakeId))
            return false;
        else {
            Realm realm = Realm.getDefaultInstance();
            final Intake intake = realm.where(Intake.class).equalTo("id", intakeId).findFirst();
            Date finishDate = realm.where(AlarmEvent.class).equalTo("intakeId", intakeId).maximumDate("datetimeExact");
            if (finishDate == null) {
                realm.close();
                return true;
            } else if (finishDate.getTime() < System.currentTimeMillis()){
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        intake.setExpired(true);
                        realm.copyToRealmOrUpdate(intake);
                    }
                });
                realm.close();
                return true;
            } else {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        intake.setExpired(false);
                        realm.copyToRealmOrUpdate(intake);
                    }
                });
                realm.close();
                return false;
            }
        }
    }
}
