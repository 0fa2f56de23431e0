/*
 * Exercises intake scheduling in DBTools and ApplicationAlarmManager against the in-memory Realm
 * stub. It checks that a fixed course produces events only on days that are not skipped, that a
 * permanent intake keeps just its next event, and that intakes with past or no events count as
 * expired. It also checks a medicament's price. Several tests compare Realm.getGlobalInstanceCount
 * before and after a call, to catch instances left open.
 */
package com.dallara.flagmanrlsexpert.localdb;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.model.TimeMedication;
import com.dallara.flagmanrlsexpert.util.Tools;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DBToolsTest extends AppTest {

    /**
     * Reads one intake's stored events straight from Realm, ordered by exact time.
     */
    private static List<AlarmEvent> events(int intakeId) {
        return Realm.getDefaultInstance().where(AlarmEvent.class).equalTo("intakeId", intakeId).findAllSorted("datetimeExact");
    }

    /**
     * Builds an unsaved, active intake for medicament 101 with the next free key; callers store it
     * themselves.
     */
    private static Intake intake(int duration, int skipDays, Date start) {
        Intake intake = new Intake();
        intake.realmSet$id(Intake.getNextKey());
        intake.realmSet$medicamentId(101);
        intake.realmSet$duration(duration);
        intake.realmSet$skipDays(skipDays);
        intake.realmSet$startDatetime(start);
        intake.realmSet$active(true);
        return intake;
    }

    @Test
    public void eventsFallOnEveryDayOfTheCourseAfterTheSkippedOnes() {
        Date start = Tools.setTime(new Date(), 0, 0);
        Intake intake = intake(5, 1, start);
        DBTools.createNewAlarmEvents(intake, Arrays.asList(new NotificationDate(start, 8, 0), new NotificationDate(start, 20, 30)));
        DBTools.storeIntake(intake);

        List<AlarmEvent> events = events(intake.getId());
        // A 5-day course that skips one day after each intake day gives days 0, 2 and 4. At two
        // times a day that makes six events.
        assertEquals(6, events.size());
        for (int i = 0; i < 6; i++) {
            // i / 2 * 2 maps each pair of events to its day: i 0 and 1 fall on day 0, 2 and 3 on
            // day 2, 4 and 5 on day 4. An even i is the 8:00 event and an odd i the 20:30 one.
            Date day = Tools.addDays(start, i / 2 * 2);
            assertEquals(i % 2 == 0 ? Tools.setTime(day, 8, 0) : Tools.setTime(day, 20, 30), events.get(i).getDatetimeExact());
        }
    }

    @Test
    public void aPermanentIntakeKeepsOnlyItsFirstFutureEvent() {
        // Every third day from two days ago: yesterday and today are skipped.
        Date start = Tools.addDays(new Date(), -2);
        Intake intake = intake(0, 2, start);
        DBTools.storeIntake(intake);
        DBTools.storeDatetimes(intake.getId(), DBTools.generateDatetimes(Arrays.asList(new TimeMedication(8), new TimeMedication(20)), intake.getId()));

        // The open-instance count is noted so the test can check that
        // createNextPermanentAlarmEvent closes every Realm it opens.
        int open = Realm.getGlobalInstanceCount();
        AlarmEvent next = DBTools.createNextPermanentAlarmEvent(intake.getId());
        assertEquals(open, Realm.getGlobalInstanceCount());
        // A start two days ago with two days skipped puts the next intake day at start plus 3,
        // which is tomorrow, at the first time, 8:00.
        assertEquals(Tools.setTime(Tools.addDays(start, 3), 8, 0), next.getDatetimeExact());
        // Only that one event is stored, so a permanent intake does not fill the table ahead of
        // time.
        assertEquals(1, events(intake.getId()).size());
        assertFalse(ApplicationAlarmManager.Instance.isExpired(intake.getId()));
    }

    @Test
    public void anIntakeExpiresWithItsLastEvent() {
        Intake finished = storeIntake(3, Tools.addDays(new Date(), -10));
        Intake running = storeIntake(3, new Date());
        Intake empty = intake(3, 0, new Date());
        DBTools.storeIntake(empty);

        int open = Realm.getGlobalInstanceCount();
        assertTrue(ApplicationAlarmManager.Instance.isExpired(finished.getId()));
        assertTrue(DBTools.getIntake(finished.getId()).getExpired());
        assertFalse(ApplicationAlarmManager.Instance.isExpired(running.getId()));
        // An intake stored without any events counts as expired.
        assertTrue(ApplicationAlarmManager.Instance.isExpired(empty.getId()));
        assertEquals(open, Realm.getGlobalInstanceCount());

        // A finished intake sets no alarm.
        ApplicationAlarmManager.Instance.activateNextNotification(finished.getId());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aMedicamentsPriceIsTheMidpointOfItsRange() {
        // Panadol is expected to cost 100, and a Medicament with nothing set costs 0.
        assertEquals(100, DBTools.getOrCreateMedicament(panadol()).getPrice());
        assertEquals(0, new Medicament().getPrice());
    }
}
