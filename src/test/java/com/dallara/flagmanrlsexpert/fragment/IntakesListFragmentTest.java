/*
 * Drives the intakes screen of MainActivity under Robolectric. It stores a medicament and two
 * intakes, one starting now and one ten days back, then works the controls of the first row on
 * pager page 0 in turn. Each step checks both the view and the stored data: the notify switch
 * flips the intake's active flag and its alarm, the edit and name controls open other fragments,
 * and a confirmed delete removes the intake and its datetimes.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.adapter.IntakesPagerAdapter;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.util.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IntakesListFragmentTest extends AppTest {

    /**
     * Reaches through the shown fragment's pager to the ListView of one page. Page 0 holds the
     * intake started today and page 1 the older one, as the checks after deletion bear out.
     */
    private static ListView list(MainActivity activity, int page) {
        ViewPager pager = (ViewPager) shown(activity).getView().findViewById(R.id.pager);
        return (ListView) ((IntakesPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.lv);
    }

    @Test
    public void listsSwitchesEditsOpensAndDeletesIntakes() throws Exception {
        DatabaseService.Instance.saveNewTradenames(Collections.singletonList(panadol()));
        Intake intake = storeIntake(7, new Date());
        storeIntake(3, Tools.addDays(new Date(), -10));
        MainActivity activity = startMain();
        activity.findViewById(R.id.intakes).performClick();
        idle();
        assertEquals(1, list(activity, 0).getChildCount());
        assertEquals(1, list(activity, 1).getChildCount());
        // Kept so the test can prove that switching notifications off and on again restores
        // exactly the same trigger time.
        long next = alarms().getNextScheduledAlarm().getTriggerAtMs();

        SwitchCompat notify = (SwitchCompat) list(activity, 0).getChildAt(0).findViewById(R.id.switchNotify);
        notify.setPressed(true);
        notify.performClick();
        assertFalse(DBTools.getIntake(intake.getId()).isActive());
        assertNull(alarms().getNextScheduledAlarm());
        notify = (SwitchCompat) list(activity, 0).getChildAt(0).findViewById(R.id.switchNotify);
        notify.setPressed(true);
        notify.performClick();
        assertTrue(DBTools.getIntake(intake.getId()).isActive());
        assertEquals(next, alarms().getNextScheduledAlarm().getTriggerAtMs());

        list(activity, 0).getChildAt(0).findViewById(R.id.imgEditIntake).performClick();
        idle();
        // The edit screen is recognised by the intakeId argument it was opened with, which must
        // match the tapped row's intake.
        assertEquals(intake.getId().intValue(), shown(activity).getArguments().getInt("intakeId"));
        activity.onBackPressed();
        idle();
        list(activity, 0).getChildAt(0).findViewById(R.id.llMedicamentName).performClick();
        idle();
        assertTrue(shown(activity) instanceof MedicamentHostFragment);
        activity.onBackPressed();
        idle();

        // Deleting asks for confirmation first; clicking the positive button of the latest dialog
        // confirms it.
        list(activity, 0).getChildAt(0).findViewById(R.id.imgDeleteIntake).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, DBTools.getAllIntakes().size());
        assertEquals(0, list(activity, 0).getAdapter().getCount());
        // The intake's stored datetimes go with it, while the older intake stays listed on page 1.
        assertEquals(0, DBTools.getDatetimes(intake.getId()).size());
        assertEquals(1, list(activity, 1).getChildCount());
    }
}
