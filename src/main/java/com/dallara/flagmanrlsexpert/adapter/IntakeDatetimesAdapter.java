/*
 * Feeds an expandable list with six fixed groups of reminder times, from one to six intakes a day,
 * where each group's children are its times. The constructor builds default schedules spread
 * between 8:00 and 20:00. If saved times are passed, it copies their hour and minute into new
 * NotificationDate entries and puts them in the group whose size matches, replacing that default.
 * getGroupView shows a radio button that is checked when the group is expanded, plus a caption
 * built from the group size. getChildView reuses the same layout without the radio button to show
 * one time, with a divider only under a group's last child.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.util.TextTools;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IntakeDatetimesAdapter extends BaseExpandableListAdapter {

    /**
     * Wraps a group's time list so the whole list can be swapped in place, as the constructor does
     * for saved times.
     */
    private class NotificationWrapper {
        List<NotificationDate> datetimes = new ArrayList<>();
    }
    /**
     * Index i holds the schedule with i + 1 times; the order of the constructor blocks sets this.
     */
    private List<NotificationWrapper> items = new ArrayList<>();

    public IntakeDatetimesAdapter(List<NotificationDate> datetimes) {
        {
            // Each block adds one group; the first has a single 8:00 time.
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8, 0));
            items.add(wrapper);
        }
        {
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8,  0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 20, 0));
            items.add(wrapper);
        }
        {
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8,  0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 14, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 20, 0));
            items.add(wrapper);
        }
        {
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8,  0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 12, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 16, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 20, 0));
            items.add(wrapper);
        }
        {
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8,  0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 11, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 14, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 17, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 20, 0));
            items.add(wrapper);
        }
        {
            NotificationWrapper wrapper = new NotificationWrapper();
            wrapper.datetimes.add(new NotificationDate(new Date(), 8,  0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 10, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 12, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 14, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 18, 0));
            wrapper.datetimes.add(new NotificationDate(new Date(), 20, 0));
            items.add(wrapper);
        }


        // Null or empty input keeps all the defaults.
        if (!Tools.isEmpty(datetimes)) {
            List<NotificationDate> newDatetimes = new ArrayList<>();
            for (NotificationDate ndate: datetimes) {
                // Only the hour and minute of a saved date are kept; each new entry takes the
                // current date through new Date().
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(ndate.realmGet$date());
                int hour   = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                newDatetimes.add(new NotificationDate(new Date(), hour, minute));
            }
            // The count of saved times picks the group; for example, three saved times replace
            // group index 2, the three-times-a-day default.
            items.get(datetimes.size() - 1).datetimes = newDatetimes;
        }
    }

    /**
     * Returns the group's own list, not a copy.
     */
    public List<NotificationDate> getDatetimes(int groupPosition) {
        return items.get(groupPosition).datetimes;
    }

    // EXPANDABLE LIST VIEW

    @Override
    public int getGroupCount() {
        // Fixed at six, matching the six groups the constructor adds.
        return 6;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).datetimes.size();
    }

    @Override
    public NotificationWrapper getGroup(int groupPosition) {
        return items.get(groupPosition);
    }
    @Override
    public NotificationDate getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).datetimes.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.datetime_group_listitem, null);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();

        // Selected state mirrors expansion, so the radio button below is checked exactly for the
        // open group.
        convertView.setSelected(isExpanded);

        holder.radioButton.setChecked(convertView.isSelected());
        holder.txtCap.setText(TextTools.drugTimesString(getGroup(groupPosition).datetimes.size()));
        // Group rows never show the divider; it only marks the end of a run of children.
        holder.divider.setVisibility(View.GONE);
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.datetime_group_listitem, null);

            ViewHolder holder = new ViewHolder(convertView);
            // The radio button is hidden once, at inflation, and child binding never shows it
            // again.
            holder.radioButton.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();

        holder.txtCap.setText(TextTools.datetimeToTimeString(getChild(groupPosition, childPosition)));
        // The divider appears only under the last time; for example, child 2 of a three-time group
        // shows it because 2 == 3 - 1.
        holder.divider.setVisibility(isLastChild(groupPosition, childPosition) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private boolean isLastChild(int groupPosition, int childPosition) {
        return childPosition == getChildrenCount(groupPosition) - 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable.
        return true;
    }

    // PRIVATE

    private class ViewHolder {
        TextView   txtCap;
        RadioButton radioButton;
        View       divider;

        private ViewHolder(View view) {
            txtCap      = (TextView)    view.findViewById(R.id.txtDatetimeCap);
            radioButton = (RadioButton) view.findViewById(R.id.rbtn);
            divider     = view.findViewById(R.id.divider);
        }
    }
}
