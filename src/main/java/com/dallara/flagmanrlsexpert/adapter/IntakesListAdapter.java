/*
 * Shows stored intakes from the default Realm as list rows, either the expired ones or the others
 * depending on the flag given at construction, and passes row actions back to the caller.
 * notifyDataSetChanged re-runs the Realm query. It is called from the constructor and again after
 * every switch toggle, so the visible list is always rebuilt from the database. getView tags each
 * clickable view with its Intake so that onClick and onCheckedChanged can recover the record.
 * Clicks go to the IntakesListAdapterEvents listener, while switch toggles are written back to
 * Realm and may change notifications.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.util.TextTools;
import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;

public class IntakesListAdapter extends RootAdapter<Intake>
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Selects which intakes are listed; when true, rows also hide the notification switch block
     * and always show the finished text.
     */
    private boolean expired;
    private IntakesListAdapterEvents listener;

    @Override
    public void onClick(View v) {
        // Every view that routes here was tagged with its row's Intake in getView. Ids not in the
        // switch are ignored, and a null listener drops the event.
        Intake intake = (Intake) v.getTag();
        switch (v.getId()) {
            // The name block and the icon frame lead to the same callback.
            case R.id.llMedicamentName:
            case R.id.frMedicament:
                if(listener != null)
                    listener.onMedicamentClick(intake);
                break;
            case R.id.imgEditIntake:
                if(listener != null)
                    listener.intakeEdit(intake);
                break;
            case R.id.imgDeleteIntake:
                if(listener != null)
                    listener.intakeDeleted(intake);
                break;
        }
    }

    /**
     * Returns the index of the first intake whose id equals intakeId, or 0 when none matches, so
     * an unknown id cannot be told apart from the first row.
     */
    public int getPosition(int intakeId) {
        int i = 0;
        for (Intake item : getObjects()) {
            if (item.getId().equals(intakeId)) {
                // indexOf returns the index of the first element equal to item.
                i = getObjects().indexOf(item);
                break;
            }
        }
        return i;
    }

    /**
     * Fields are set before the reload because the query filters on expired; the reload fills the
     * list before the first display.
     */
    public IntakesListAdapter(boolean expired, IntakesListAdapterEvents listener) {
        this.expired = expired;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        Realm realm = Realm.getDefaultInstance();
        // Loads every stored intake, whatever its flag, so the alarm manager sees each id before
        // filtering.
        final RealmResults<Intake> allIntakes = realm.where(Intake.class).findAll();
        for (Intake intake : allIntakes) {
            // The return value is discarded; the call runs for each intake before the filtered
            // query below.
            ApplicationAlarmManager.Instance.isExpired(intake.getId());
        }
        // Keeps rows whose expired column equals this adapter's flag; for example, an adapter
        // built with true lists only intakes stored with expired true.
        List<Intake> expiredItems = realm.where(Intake.class).equalTo("expired", expired).findAll();
        setObjects(expiredItems);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intake intake = getItem(position);
        ViewHolder viewHolder;
        // Inflates and caches child views only for a fresh row; recycled rows reuse the ViewHolder
        // held in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.intake_listitem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.txtName.setText(Html.fromHtml(intake.getMedicamentName()));
        viewHolder.notificationSwitch.setVisibility(expired ? View.GONE : View.VISIBLE);
        viewHolder.txtDrugForm.setText(intake.getDrugForm());
        //calculate end date
        if (intake.getDuration() == 0) {
            // A duration of 0 marks an open-ended intake, so only the start date is shown.
            viewHolder.txtPeriod.setText(String.format("c %s",
                    TextTools.formatDateFull(intake.getStartDatetime())));
        } else {
            // The end date is inclusive: start plus duration minus one day, so a 7-day intake
            // starting on the 1st shows the 1st to the 7th.
            viewHolder.txtPeriod.setText(String.format("%s - %s",
                    TextTools.formatDateFull(intake.getStartDatetime()),
                    TextTools.formatDateFull(Tools.addDays(intake.getStartDatetime(), intake.getDuration() - 1))));
        }
        //doses per day
        viewHolder.txtPerDay.setText(String.format("%s %s %s", intake.getIntakeDoze(), intake.getDrugForm(),
                TextTools.drugTimesString(DBTools.getDatetimes(intake.getId()).size())));

        // DBTools.getDatetimes is queried twice per row, once above for the count and once here
        // for the listed times.
        viewHolder.txtDatetimes.setText(TextTools.datetimesToIntakeString(DBTools.getDatetimes(intake.getId())));

        // Open-ended intakes show only skip days; others fill duration_mask with the skip-days
        // text and the duration in days.
        if (intake.getDuration() == 0) {
            viewHolder.txtSkipDays.setText(TextTools.skipDaysCap(intake.getSkipDays()));
        } else {
            viewHolder.txtSkipDays.setText(String.format(parent.getContext().getString(R.string.duration_mask),
                    TextTools.skipDaysCap(intake.getSkipDays()), TextTools.daysCapGenetiv(intake.getDuration())));
        }

        //days remaining
        if (expired) {
            // The checks run in order: the adapter flag first, then open-ended, then the start
            // date compared with today.
            viewHolder.txtRemaining.setText(R.string.intake_finished);
        } else if (intake.getDuration() == 0) {
            viewHolder.txtRemaining.setText(R.string.is_permanent);
        } else {
            String format;
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(intake.getStartDatetime());
            // An intake starting today counts its remaining days from the start date.
            if (DateUtils.isToday(startDate.getTimeInMillis())) {
                format = parent.getContext().getString(R.string.remaining_days);
                viewHolder.txtRemaining.setText(String.format(format, TextTools.daysRemaining(intake.getStartDatetime(), intake.getDuration())));
            } else if (startDate.after(Calendar.getInstance())) {
                // An intake starting in the future shows the days left until it begins instead.
                format = parent.getContext().getString(R.string.before_start_remaining_days);
                viewHolder.txtRemaining.setText(String.format(format, TextTools.daysBeforeStart(intake.getStartDatetime())));
            } else {
                format = parent.getContext().getString(R.string.remaining_days);
                String days = TextTools.daysRemaining(intake.getStartDatetime(), intake.getDuration());
                // A null from daysRemaining is shown as the finish-today text.
                if (days != null)
                    viewHolder.txtRemaining.setText(String.format(format, days));
                else
                    viewHolder.txtRemaining.setText(R.string.today_finish_date);
            }
        }
        // intakesRules is used as an index into prandial_type, so its value must lie within that
        // array.
        viewHolder.txtRules.setText(
                parent.getContext().getResources().getStringArray(R.array.prandial_type)[intake.getIntakesRules()]);
        // This switch follows the intake's own expired flag, while notificationSwitch above
        // follows the adapter's flag.
        viewHolder.switchNotify.setVisibility(intake.getExpired() ? View.GONE : View.VISIBLE);
        // A recycled row still has the listener from its previous bind, so setChecked below can
        // fire onCheckedChanged. The tag is set first so that call sees this row's intake.
        viewHolder.switchNotify.setTag(intake);
        viewHolder.switchNotify.setChecked(intake.isActive());
        viewHolder.switchNotify.setOnCheckedChangeListener(this);

        viewHolder.deleteIntake.setTag(intake);
        viewHolder.deleteIntake.setOnClickListener(this);

        viewHolder.editIntake.setTag(intake);
        viewHolder.editIntake.setOnClickListener(this);

        viewHolder.medicament.setTag(intake);
        viewHolder.medicament.setOnClickListener(this);

        viewHolder.medicamentIc.setTag(intake);
        viewHolder.medicamentIc.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The tag was set in getView before setChecked, so it always holds the intake of the row
        // being bound.
        final Intake intake = (Intake) buttonView.getTag();
        Realm realm = Realm.getDefaultInstance();
        // Sets the active flag and saves the intake inside one transaction, then closes this
        // instance.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                intake.setActive(isChecked);
                realm.copyToRealmOrUpdate(intake);
            }
        });
        realm.close();
        // isPressed separates user taps from setChecked calls made during binding. Only taps
        // schedule the next notification or cancel notifications, though both save the flag.
        if (buttonView.isPressed()) {
            if (isChecked)
                ApplicationAlarmManager.Instance.activateNextNotification(intake.getId());
            else
                ApplicationAlarmManager.Instance.deactiveNotifications(intake.getId());
        }
        // Re-queries Realm and redraws, so every toggle reloads the whole list.
        notifyDataSetChanged();
    }
    /**
     * Caches a row's child views so findViewById runs once per inflated row, not once per bind.
     */
    private static class ViewHolder {
        TextView txtName;
        TextView txtDrugForm;
        TextView txtPeriod;
        TextView txtPerDay;
        TextView txtDatetimes;
        TextView txtSkipDays;
        TextView txtRemaining;
        TextView txtRules;
        View editIntake;
        View deleteIntake;
        View notificationSwitch;
        SwitchCompat switchNotify;
        View medicament;
        View medicamentIc;

        private ViewHolder(View convertView) {
            this.txtName = (TextView) convertView.findViewById(R.id.txtIntakeName);
            this.txtDrugForm = (TextView) convertView.findViewById(R.id.txtIntakeDrugForm);
            this.txtPeriod = (TextView) convertView.findViewById(R.id.txtIntakePeriod);
            this.txtPerDay = (TextView) convertView.findViewById(R.id.txtIntakeDoseTimesPerDay);
            this.txtDatetimes = (TextView) convertView.findViewById(R.id.txtIntakeDatetimes);
            this.txtSkipDays = (TextView) convertView.findViewById(R.id.txtIntakeDuration);
            this.txtRemaining = (TextView) convertView.findViewById(R.id.txtIntakeRemaining);
            this.txtRules = (TextView) convertView.findViewById(R.id.txtIntakeRules);

            this.editIntake = convertView.findViewById(R.id.imgEditIntake);
            this.deleteIntake = convertView.findViewById(R.id.imgDeleteIntake);
            this.switchNotify = (SwitchCompat) convertView.findViewById(R.id.switchNotify);
            this.notificationSwitch = convertView.findViewById(R.id.notificationSwitch);
            this.medicament = convertView.findViewById(R.id.llMedicamentName);
            this.medicamentIc = convertView.findViewById(R.id.frMedicament);
        }
    }

    /**
     * Row callbacks: onMedicamentClick from the name or icon, intakeEdit and intakeDeleted from
     * their icons. The adapter itself neither edits nor deletes.
     */
    public interface IntakesListAdapterEvents {
        void onMedicamentClick(Intake intake);
        void intakeDeleted(Intake intake);
        void intakeEdit(Intake intake);
    }
}
