/*
 * Checks how IntakesListAdapter renders rows for running, permanent and finished courses, and how
 * IntakeDatetimesAdapter merges saved notification times into its preset groups. Intakes are
 * stored with storeIntake, and rows are inflated into a FrameLayout whose context is a started
 * MainActivity.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.util.TextTools;
import com.dallara.flagmanrlsexpert.util.Tools;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class IntakeAdaptersTest extends AppTest {

    /**
     * Reads the text of one TextView inside an inflated row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void intakeRowsTellRunningPermanentAndFinishedCoursesApart() {
        FrameLayout parent = new FrameLayout(startMain());
        Date today = new Date();
        // These three intakes cover the cases. Seven days from today is running, duration 0 is
        // permanent, and three days starting ten days ago ended a week before today.
        storeIntake(7, today);
        storeIntake(0, today);
        storeIntake(3, Tools.addDays(today, -10));

        // With false, the adapter lists only the running and permanent courses. With true, it
        // lists only the finished one.
        IntakesListAdapter active = new IntakesListAdapter(false, null);
        assertEquals(2, active.getCount());
        View running = active.getView(0, null, parent);
        // The period ends at start plus duration minus one. A 7-day course from today ends at
        // today + 6, which leaves 6 days.
        assertEquals(TextTools.formatDateFull(today) + " - " + TextTools.formatDateFull(Tools.addDays(today, 6)), text(running, R.id.txtIntakePeriod));
        assertEquals("Ежедневно в течение 7 дней", text(running, R.id.txtIntakeDuration));
        assertEquals("Осталось 6 дней", text(running, R.id.txtIntakeRemaining));
        assertEquals("1x таблетки 2 раза в сутки", text(running, R.id.txtIntakeDoseTimesPerDay));
        assertEquals("08:00  20:00", text(running, R.id.txtIntakeDatetimes));
        View always = active.getView(1, null, parent);
        assertEquals("c " + TextTools.formatDateFull(today), text(always, R.id.txtIntakePeriod));
        assertEquals("Постоянный прием", text(always, R.id.txtIntakeRemaining));

        IntakesListAdapter finished = new IntakesListAdapter(true, null);
        assertEquals(1, finished.getCount());
        View over = finished.getView(0, null, parent);
        assertEquals("Прием завершен", text(over, R.id.txtIntakeRemaining));
        // A finished row hides its notification switch.
        assertEquals(View.GONE, over.findViewById(R.id.notificationSwitch).getVisibility());
    }

    @Test
    public void savedTimesReplaceTheGroupOfTheirCount() {
        Date yesterday = Tools.addDays(new Date(), -1);
        // The three saved times are dated yesterday, yet group 2 (three a day) takes them, and its
        // first child is dated today at 07:15.
        IntakeDatetimesAdapter adapter = new IntakeDatetimesAdapter(Arrays.asList(
                new NotificationDate(yesterday, 7, 15), new NotificationDate(yesterday, 13, 0), new NotificationDate(yesterday, 22, 45)));

        // The group count stays 6, so saved times replace the group of their own count instead of
        // adding a group. Group 1 keeps its 08:00, 20:00 preset.
        assertEquals(6, adapter.getGroupCount());
        assertEquals("07:15, 13:00, 22:45", TextTools.datetimesToString(adapter.getDatetimes(2)));
        assertEquals(Tools.setTime(7, 15), adapter.getChild(2, 0).realmGet$date());
        assertEquals("08:00, 20:00", TextTools.datetimesToString(adapter.getDatetimes(1)));
    }
}
