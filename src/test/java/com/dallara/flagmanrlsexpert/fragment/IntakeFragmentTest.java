/*
 * Tests IntakeFragment, which openFromTheDescription opens with fab1 on the description page of
 * medicament 101. The tests fill the form through its dialogs: drug form list, dose text,
 * daily-times page with a time picker, duration number picker and start-date picker. They then
 * save and check the stored Intake, its daily times, its AlarmEvents and the next scheduled alarm.
 * v holds the view under test and is reassigned after navigation.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.ui.DatePickerDialogCustom;
import com.dallara.flagmanrlsexpert.ui.TimePickerDialogCustom;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IntakeFragmentTest extends AppTest {
    private MainActivity activity;
    private View v;

    @Before
    public void openFromTheDescription() {
        activity = startMain();
        page(openMedicament(activity, panadol()), MedicamentDescriptionFragment.class).getView().findViewById(R.id.fab1).performClick();
        idle();
        v = shown(activity).getView();
    }

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The cast holds only while the latest dialog is an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Every stored AlarmEvent, earliest first.
     */
    private static List<AlarmEvent> events() {
        return Realm.getDefaultInstance().where(AlarmEvent.class).findAllSorted("datetimeExact");
    }

    @Test
    public void savesTheIntakeWithItsEventsAndSetsTheNextAlarm() throws Exception {
        v.findViewById(R.id.drugFormItem).performClick();
        // The form list dialog is polled for rather than assumed open at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The second entry is chosen, and it takes effect only after the positive button.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("суспензия", text(R.id.txtDrugFormName));

        v.findViewById(R.id.drugCountItem).performClick();
        ((EditText) dialog().findViewById(R.id.edtInDialog)).setText("");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.set_intake_сount), ShadowToast.getTextOfLatestToast());
        assertEquals("1x", text(R.id.txtDrugCount));
        v.findViewById(R.id.drugCountItem).performClick();
        ((EditText) dialog().findViewById(R.id.edtInDialog)).setText("5 мл");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        v.findViewById(R.id.drugIntakesPerDayItem).performClick();
        idle();
        ExpandableListView times = (ExpandableListView) shown(activity).getView().findViewById(R.id.lv);
        // Group 2 holds the three-a-day times. Clicking its first child opens a time picker for
        // the 08:00 slot.
        times.expandGroup(2);
        times.performItemClick(null, times.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        TimePickerDialogCustom timeDialog = (TimePickerDialogCustom) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(9, 30);
        // 09:30 replaces 08:00, giving 09:30, 14:00, 20:00. That page's btnSave returns to the
        // form, so v is reassigned.
        timeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shown(activity).getView().findViewById(R.id.btnSave).performClick();
        idle();
        v = shown(activity).getView();
        assertEquals("3 раза в сутки", text(R.id.txtIntakesPerDaysTimes));
        assertTrue(text(R.id.txtIntakeDatetimes), text(R.id.txtIntakeDatetimes).endsWith("09:30, 14:00, 20:00"));

        // Saving on the form returns to MedicamentHostFragment and stores the dose, form and three
        // daily times.
        v.findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(shown(activity) instanceof MedicamentHostFragment);
        Intake intake = DBTools.getIntakeByMedicament(101);
        assertEquals("5 мл", intake.getIntakeDoze());
        assertEquals("суспензия", intake.getDrugForm());
        assertEquals(3, DBTools.getDatetimes(intake.getId()).size());
        // Three times a day over a seven-day course gives 3 × 7 = 21 events.
        assertEquals(21, events().size());
        assertEquals(nextEvent(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aPermanentIntakeKeepsItsDailyTimesAndOnlyTheNextEvent() throws Exception {
        v.findViewById(R.id.drugIntakesDurationItem).performClick();
        ((NumberPicker) dialog().findViewById(R.id.numberPicker)).setValue(0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Постоянно", text(R.id.txtIntakesDuration));
        v.findViewById(R.id.btnSave).performClick();
        idle();

        Intake intake = DBTools.getIntakeByMedicament(101);
        // A permanent intake keeps its two daily times but stores only the single next event,
        // which the alarm also targets.
        assertEquals(2, DBTools.getDatetimes(intake.getId()).size());
        assertEquals(1, events().size());
        assertEquals(nextEvent(), events().get(0).getDatetimeExact().getTime());
        assertEquals(nextEvent(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aCourseAlreadyOverIsRefused() throws Exception {
        // A start ten days back puts the course's end before today.
        v.findViewById(R.id.startDateItem).performClick();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        DatePickerDialogCustom dateDialog = (DatePickerDialogCustom) ShadowDialog.getLatestDialog();
        dateDialog.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dateDialog.getButton(DatePickerDialogCustom.BUTTON_POSITIVE).performClick();
        idle();
        v.findViewById(R.id.btnSave).performClick();

        // The save is refused with the unable_active_alarms toast, the form stays open, and no
        // events or alarm are created.
        assertEquals(activity.getString(R.string.unable_active_alarms), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof IntakeFragment);
        assertEquals(0, events().size());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aRowsPillsOrTheDescriptionsButtonEditsAnExistingIntake() throws Exception {
        // Saving with the defaults creates intake 101, which the later steps edit.
        v.findViewById(R.id.btnSave).performClick();
        idle();
        int intakeId = DBTools.getIntakeByMedicament(101).getId();

        page(shown(activity), MedicamentDescriptionFragment.class).getView().findViewById(R.id.fab1).performClick();
        // With an intake present, fab1 asks first: the negative button opens the existing intake
        // by intakeId, and the positive button opens a new form keyed by medicamentId.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(intakeId, shown(activity).getArguments().getInt("intakeId"));
        activity.onBackPressed();
        idle();
        page(shown(activity), MedicamentDescriptionFragment.class).getView().findViewById(R.id.fab1).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(101, shown(activity).getArguments().getInt("medicamentId"));

        activity.findViewById(R.id.catalog).performClick();
        idle();
        activity.findViewById(R.id.actionSearchIc).performClick();
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("нурофен");
        final ListView catalog = (ListView) activity.findViewById(R.id.lv);
        waitFor(() -> catalog.getChildCount() == 1);
        // The pills button of a row whose medicament has no intake opens a new form keyed by
        // medicamentId 201.
        catalog.getChildAt(0).findViewById(R.id.imgPills).performClick();
        idle();
        assertTrue(shown(activity) instanceof IntakeFragment);
        assertEquals(201, shown(activity).getArguments().getInt("medicamentId"));
        activity.onBackPressed();
        idle();
        ((ListView) activity.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.imgPills).performClick();
        idle();
        assertEquals(intakeId, shown(activity).getArguments().getInt("intakeId"));
    }
}
