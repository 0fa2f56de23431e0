/*
 * Edits one medication intake schedule. It loads an existing Intake or builds a default one for a
 * medicament, shows each field in a labelled row, and lets each row open a dialog that writes the
 * confirmed value straight into the in-memory intake. The reminder times of day are kept in a
 * separate list. That list is handed to IntakePerDayFragment through AppContext.Instance and read
 * back from there when this screen is set up again. Nothing is written to the database until Save,
 * which replaces the intake's alarm events, stores the intake, schedules the next notification if
 * the intake is active, reports to analytics and leaves the screen.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.DrugFormR;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.ui.DatePickerDialogCustom;
import com.dallara.flagmanrlsexpert.ui.TextViewCustom;
import com.dallara.flagmanrlsexpert.util.AppContext;
import com.dallara.flagmanrlsexpert.util.TextTools;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Every dialog callback below changes the intake and medicament fields directly, so closing a
 * dialog without pressing its Done or OK button leaves them unchanged.
 */
public class IntakeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Value labels for the settings rows. setValues fills all of them, and each dialog updates
     * only its own label when a choice is confirmed.
     */
    private TextViewCustom txtStartDate,
            txtDuration,
            txtPeriodical,
            txtDrugForm,
            txtCount,
            txtTimesPerDay,
            txtDatetimes,
            txtRules;

    private Medicament medicament;
    private Intake intake;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.intake_frg, null);

        txtStartDate = (TextViewCustom) v.findViewById(R.id.txtStartDate);
        txtDuration = (TextViewCustom) v.findViewById(R.id.txtIntakesDuration);
        txtPeriodical = (TextViewCustom) v.findViewById(R.id.txtIntakesPeriod);
        txtDrugForm = (TextViewCustom) v.findViewById(R.id.txtDrugFormName);
        txtCount = (TextViewCustom) v.findViewById(R.id.txtDrugCount);
        txtTimesPerDay = (TextViewCustom) v.findViewById(R.id.txtIntakesPerDaysTimes);
        txtDatetimes = (TextViewCustom) v.findViewById(R.id.txtIntakeDatetimes);
        txtRules = (TextViewCustom) v.findViewById(R.id.txtIntakesRules);
        // Each row and the Save button use this fragment as their listener, and onClick dispatches
        // on the view id.
        v.findViewById(R.id.startDateItem).setOnClickListener(this);
        v.findViewById(R.id.drugIntakesDurationItem).setOnClickListener(this);
        v.findViewById(R.id.drugIntakesPeriodicItem).setOnClickListener(this);
        v.findViewById(R.id.drugFormItem).setOnClickListener(this);
        v.findViewById(R.id.drugCountItem).setOnClickListener(this);
        v.findViewById(R.id.drugIntakesPerDayItem).setOnClickListener(this);
        v.findViewById(R.id.drugIntakesRulesItem).setOnClickListener(this);
        v.findViewById(R.id.btnSave).setOnClickListener(this);

        return v;
    }

    /**
     * Reminder times of day for the intake. They are kept apart from Intake so
     * IntakePerDayFragment can edit them through AppContext before Save.
     */
    private List<NotificationDate> datetimes;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMainActivity().actionBar.setSimpleActionBar(getString(R.string.intake_params));

        // An intake that is already set on this instance is not reloaded, so unsaved edits survive
        // when this setup runs again.
        if(intake == null && getArguments().containsKey("intakeId")) {
            intake = DBTools.getIntake(getArguments().getInt("intakeId"));
        }
        // The medicament comes from its own argument when one is given. Otherwise it comes from
        // the loaded intake's medicamentId, which needs an intakeId argument that resolved to an
        // intake.
        if(getArguments().containsKey("medicamentId"))
            medicament = DBTools.getMedicament(getArguments().getInt("medicamentId"));
        else
            medicament = DBTools.getMedicament(intake.realmGet$medicamentId());

        // Defaults for a new intake: a 7-day course starting now, no skipped days, rule index 0,
        // dose text "1x" of pills, not expired, active, and reminders at 08:00 and 20:00.
        if(intake == null) {
            intake = new Intake();
            intake.realmSet$id(Intake.getNextKey());
            intake.realmSet$intakesRules(0);
            intake.realmSet$duration(7);
            intake.realmSet$skipDays(0);
            intake.realmSet$drugForm(getString(R.string.pills));
            intake.realmSet$expired(false);
            intake.realmSet$active(true);
            intake.realmSet$intakeDoze("1x");
            intake.realmSet$startDatetime(new Date());
            intake.realmSet$medicamentName(medicament.realmGet$name());
            intake.realmSet$medicamentId(medicament.realmGet$id());
            datetimes = new ArrayList<>();
            datetimes.add(new NotificationDate(new Date(), 8, 0));
            datetimes.add(new NotificationDate(new Date(), 20, 0));
        } else {
            // On the first setup of an existing intake, datetimes is still null, so its stored
            // times are loaded. Once datetimes is set, or when nothing is stored, the list comes
            // from AppContext, which is where IntakePerDayFragment leaves its edited list.
            if (DBTools.getDatetimes(intake.realmGet$id()) != null && datetimes == null)
                datetimes = DBTools.getDatetimes(intake.realmGet$id());
            else
                datetimes = AppContext.Instance.getDatetimes();
        }
    }

    @Override
    protected void reportScreenEvent() {
        AnalyticsService.Instance.sendScreen(R.string.intake_params);
    }

    @Override
    public void onResume() {
        super.onResume();

        setValues();
    }

    /**
     * Refreshes every label from intake and datetimes. It runs on each resume, so changes made in
     * dialogs or on the per-day screen show up after returning.
     */
    private void setValues() {
        txtStartDate.setText(TextTools.dateToString(intake.realmGet$startDatetime()));
        txtDuration.setText(TextTools.daysCap(intake.realmGet$duration()));
        txtPeriodical.setText(TextTools.skipDaysCap(intake.realmGet$skipDays()));
        txtDrugForm.setText(intake.realmGet$drugForm());
        txtCount.setText(intake.realmGet$intakeDoze());

        // Falls back to the two default reminder times when the list is null or empty, so the
        // labels and a later Save have times to work with.
        if(Tools.isEmpty(datetimes)) {
            datetimes = new ArrayList<>();
            datetimes.add(new NotificationDate(new Date(), 8, 0));
            datetimes.add(new NotificationDate(new Date(), 20, 0));
        }

        txtTimesPerDay.setText(TextTools.timesPerDay(datetimes));
        txtDatetimes.setText(String.format("%s: %s", getString(R.string.label_time_medication), TextTools.datetimesToStringPerDay(datetimes)));

        // IntakesRules
        txtRules.setText(getResources().getStringArray(R.array.prandial_type)[intake.realmGet$intakesRules()]);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSave:

                // A duration of 0 skips this check. Otherwise the course ends at the start plus
                // the duration in days. For example, a start on the 1st with duration 7 ends on
                // the 8th. If that moment has already passed, the user sees a message and nothing
                // is saved.
                if(intake.realmGet$duration() != 0 && Tools.addDays(intake.realmGet$startDatetime(), intake.realmGet$duration()).getTime() < System.currentTimeMillis()) {
                    Toast.makeText(getContext(), R.string.unable_active_alarms, Toast.LENGTH_LONG).show();
                    return;
                }

                // Existing alarm events for this intake id are cleared first, so the branch below
                // writes into an empty set whether the intake is new or edited.
                DBTools.removeAllAlarmEvents(intake.realmGet$id());

                // With duration 0, only the reminder times are stored alongside the intake. With a
                // finite duration, alarm events are generated from the intake and its times
                // instead.
                if(intake.realmGet$duration() == 0) {
                    DBTools.storeDatetimes(intake.realmGet$id(), datetimes);
                    DBTools.storeIntake(intake);
                } else {
                    DBTools.createNewAlarmEvents(intake, datetimes);
                    DBTools.storeIntake(intake);
                }
                // Only an active intake gets its next notification scheduled, and only after the
                // intake and its events have been stored.
                if(intake.realmGet$active())
                    ApplicationAlarmManager.Instance.activateNextNotification(intake.realmGet$id());

                // Analytics identifies the medicament by its own id when it has a description, and
                // by its materialId otherwise.
                int analyticsId = medicament.realmGet$hasDescription() ? medicament.realmGet$id() : medicament.realmGet$materialId();
                AnalyticsService.Instance.addIntake(medicament.realmGet$name(), analyticsId);
                getMainActivity().onBackPressed();
                break;
            case R.id.startDateItem:
                // The picker opens on the stored start date. KitKat and older get theme 0; newer
                // versions get PickerDialogTheme.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(intake.realmGet$startDatetime());
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                DatePickerDialogCustom datePickerDialog;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    datePickerDialog = new DatePickerDialogCustom(getContext(), 0, year, month, day);
                } else {
                    datePickerDialog = new DatePickerDialogCustom(getContext(), R.style.PickerDialogTheme, year, month, day);
                }
                datePickerDialog.setButton(DatePickerDialogCustom.BUTTON_NEGATIVE, getString(R.string.button_close), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                         dialog.dismiss();
                    }
                });
                datePickerDialog.setButton(DatePickerDialogCustom.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // A fresh Calendar supplies the time of day, so the new start keeps the
                        // current clock time rather than the old start time; only day, month and
                        // year come from the picker.
                        Calendar calendar = Calendar.getInstance();

                        calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDay());
                        calendar.set(Calendar.MONTH, datePickerDialog.getMonth());
                        calendar.set(Calendar.YEAR, datePickerDialog.getYear());
                        intake.realmSet$startDatetime(calendar.getTime());
                        txtStartDate.setText(TextTools.dateToString(intake.realmGet$startDatetime()));
                        dialog.dismiss();
                    }
                });

                datePickerDialog.show();
                break;
            case R.id.drugIntakesDurationItem:
                View numberDlg = LayoutInflater.from(getActivity()).inflate(R.layout.number_picker_dlg, null);
                final NumberPicker numberPicker = (NumberPicker) numberDlg.findViewById(R.id.numberPicker);

                // Labels for durations of 0 to 99 days. The position equals the value, so the
                // picker value is stored as the duration unchanged, and 0 selects the no-expiry
                // path in Save.
                String[] values = new String[100];
                for (int i = 0; i < 100; i++) {
                    values[i] = TextTools.daysCap(i);
                }

                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(99);
                numberPicker.setDisplayedValues(values);
                numberPicker.setValue(intake.realmGet$duration());

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.intakes_duration)
                        .setView(numberDlg)
                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                txtDuration.setText(TextTools.daysCap(numberPicker.getValue()));
                                intake.realmSet$duration(numberPicker.getValue());
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.drugIntakesPeriodicItem:
                // Eight choices for 0 to 7 skipped days. The list position equals the stored
                // skipDays value.
                final String[] items = new String[8];
                for (int i = 0; i < 8; i++) {
                    items[i] = TextTools.skipDaysCap(i);
                }

                // The pending choice starts at the stored value, so pressing Done without tapping
                // an item keeps it.
                selectedPeriodicItem = intake.realmGet$skipDays();

                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(items, intake.realmGet$skipDays(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedPeriodicItem = which;
                            }
                        })
                        .setTitle(R.string.intakes_times)
                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                intake.realmSet$skipDays(selectedPeriodicItem);
                                txtPeriodical.setText(TextTools.skipDaysCap(selectedPeriodicItem));
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.drugFormItem:
                // Drug forms are fetched from the network per medicament. replaceSubscribtion
                // holds the request, and progress is hidden on both completion and error.
                showProgress();
                replaceSubscribtion(RetrofitService.Instance.getDrugForms(medicament.realmGet$id())
                        .subscribe(new Subscriber<List<DrugFormR>>() {
                            @Override
                            public void onCompleted() {
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgress();
                                handleError(e);
                            }

                            @Override
                            public void onNext(List<DrugFormR> drugFormRs) {
                                // Builds the name list and finds the position of the current form.
                                // selected stays -1 when the current form is not offered, so no
                                // item is preselected.
                                int i = 0;
                                int selected = -1;

                                final String[] forms = new String[drugFormRs.size()];

                                for(DrugFormR form : drugFormRs) {
                                    forms[i] = form.getName();

                                    if(forms[i].equals(intake.realmGet$drugForm())) {
                                        selected = i;
                                    }
                                    i++;
                                }
                                // Starts from the current form, so pressing Done without choosing
                                // keeps it even when it was not in the fetched list.
                                selectedDrugForm = intake.realmGet$drugForm();

                                AlertDialog.Builder build = new AlertDialog.Builder(getActivity())
                                        .setSingleChoiceItems(forms, selected, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                selectedDrugForm = forms[which];
                                            }
                                        })
                                        .setTitle(R.string.drug_form)
                                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                intake.realmSet$drugForm(selectedDrugForm);
                                                txtDrugForm.setText(intake.realmGet$drugForm());

                                                dialog.dismiss();
                                            }
                                        });
                                build.create().show();
                            }
                        }));
                break;
            case R.id.drugCountItem:
                // The dose is free text, for example "1x", and the current value prefills the
                // field when it is not empty.
                View edit = LayoutInflater.from(getActivity()).inflate(R.layout.edit_in_dialog, null);
                final EditText editText = (EditText) edit.findViewById(R.id.edtInDialog);
                if(!Tools.isEmpty(intake.realmGet$intakeDoze())) {
                    editText.setText(intake.realmGet$intakeDoze());
                }

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.drug_doze)
                        .setView(edit)
                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Empty input shows a hint and returns before the intake is
                                // changed, so the old dose stays.
                                if(Tools.isEmpty(editText.getText().toString())) {
                                    Toast.makeText(getActivity(), R.string.set_intake_сount, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                intake.realmSet$intakeDoze(editText.getText().toString());
                                txtCount.setText(intake.realmGet$intakeDoze());
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.drugIntakesPerDayItem:
                // The current list is published to AppContext before the per-day screen opens,
                // because that screen reads and edits the list there. Tablets show it through
                // nextDescriptionFragment; other devices use nextFragment.
                AppContext.Instance.setDatetimes(datetimes);

                if(isTablet()) {
                    getMainActivity().nextDescriptionFragment(new IntakePerDayFragment(), null);
                } else {
                    getMainActivity().nextFragment(new IntakePerDayFragment(), null, true);
                }
                break;
            case R.id.drugIntakesRulesItem:
                final String[] rules = getResources().getStringArray(R.array.prandial_type);
                // The pending rule starts at the stored index, so pressing Done without tapping
                // keeps it.
                selectedRules = intake.realmGet$intakesRules();

                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(rules, intake.realmGet$intakesRules(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedRules = which;
                            }
                        })
                        .setTitle(R.string.intakes_rules)
                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                txtRules.setText(rules[selectedRules]);
                                intake.realmSet$intakesRules(selectedRules);
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Pending choices of the open list dialogs. Item clicks set them, and the Done handlers copy
     * them into the intake.
     */
    private String selectedDrugForm;
    private int selectedRules, selectedPeriodicItem;

    /**
     * Builds a date from year, month and day on a fresh Calendar, which keeps the current time of
     * day, then shows it and stores it as the start.
     */
    private void setStartDatetime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        txtStartDate.setText(TextTools.dateToString(calendar.getTime()));
        intake.realmSet$startDatetime(calendar.getTime());
    }
}
