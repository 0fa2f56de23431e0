/*
 * Edits the reminder times of day for the intake being set up in IntakeFragment. The list arrives
 * through AppContext.Instance and is shown by an IntakeDatetimesAdapter in an expandable list
 * where one group is open at a time. Tapping a child opens a time picker that changes that
 * NotificationDate in place. Save copies the list of the expanded group back into AppContext and
 * goes back, where IntakeFragment reads it again.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.IntakeDatetimesAdapter;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.ui.TimePickerDialogCustom;
import com.dallara.flagmanrlsexpert.util.AppContext;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.List;

public class IntakePerDayFragment extends BaseFragment implements View.OnClickListener {

    private ExpandableListView lv;

    /**
     * Position of the group expanded last; -1 means none has been expanded yet.
     */
    private int previousExpand = -1;

    private IntakeDatetimesAdapter adapter;
    private List<NotificationDate> datetimes;
    int hour;
    int minute;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.intake_per_day_frg, null);

        lv = (ExpandableListView) v.findViewById(R.id.lv);

        v.findViewById(R.id.btnSave).setOnClickListener(this);

        // Expanding a group collapses the previously expanded one. The save handler relies on this
        // to pick up a single list.
        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition!=previousExpand){
                    lv.collapseGroup(previousExpand);
                    previousExpand= groupPosition;
                }
            }
        });
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The picker starts at the child's current hour and minute. KitKat and older get
                // theme 0; newer versions get PickerDialogTheme.
                final NotificationDate notificationDate = adapter.getChild(groupPosition, childPosition);
                int hour = Tools.getHour(notificationDate.realmGet$date());
                int minute = Tools.getMinute(notificationDate.realmGet$date());
                final TimePickerDialogCustom timeDialog = new TimePickerDialogCustom(getContext(), Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? 0 : R.style.PickerDialogTheme, hour, minute, true);
                timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the picked hour and minute are applied, through Tools.setTime. The
                        // adapter is refreshed so the row shows the new time.
                        notificationDate.realmSet$date(Tools.setTime(timeDialog.getHour(), timeDialog.getMinute()));
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_close), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                timeDialog.show();
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMainActivity().actionBar.setSimpleActionBar(getString(R.string.label_time_medication));
    }



    @Override
    public void onResume() {
        super.onResume();

        // The list is taken from AppContext only on the first resume. Later resumes reuse the same
        // list, so edits made here are kept.
        if(datetimes == null) {
            datetimes = AppContext.Instance.getDatetimes();
            AppContext.Instance.setDatetimes(datetimes);
        }
        adapter = new IntakeDatetimesAdapter(datetimes);
        lv.setAdapter(adapter);
        // Expands the group at position size - 1, for example group 1 for a list of two times.
        lv.expandGroup(datetimes.size() - 1);
    }

    @Override
    public void onClick(View v) {
        // Takes the list of whichever group is expanded. With no group expanded, AppContext keeps
        // the list it already holds.
        List<NotificationDate> datetimes = null;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if(lv.isGroupExpanded(i)) {
                datetimes = adapter.getDatetimes(i);
            }
        }
        if(datetimes != null)
            AppContext.Instance.setDatetimes(datetimes);
        getMainActivity().onBackPressed();
    }

    @Override
    protected void reportScreenEvent() {
        AnalyticsService.Instance.sendScreen(R.string.label_time_medication);
    }
}
