/*
 * Shows intake times as a grid of buttons and lets the user change each one with a 24-hour
 * TimePickerDialog. The times come either from a given list or from a default schedule for one to
 * six intakes a day, spread from 8:00 to 20:00, with a single intake at 12:00. Each button's tag
 * carries its position. When a time is picked, a new entry is inserted at that position, the old
 * one is removed, and the grid refreshes.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntakeTimeAdapter extends RootAdapter<NotificationDate> implements View.OnClickListener {
    /**
     * Used as the dialog's context in onClick.
     */
    private Activity activity;


    public IntakeTimeAdapter(Activity activity, List<NotificationDate> times) {
        this.activity = activity;
        setObjects(times);
    }
    public IntakeTimeAdapter(Activity activity, int times) {
        this.activity = activity;

        List<NotificationDate> objects = new ArrayList<>();
        // A count outside 1 to 6 leaves the list empty.
        switch (times) {
            case 1:
                objects.add(newDate(12, 00));
                break;
            case 2:
                objects.add(newDate(8,  0));
                objects.add(newDate(20, 0));
                break;
            case 3:
                objects.add(newDate(8,  0));
                objects.add(newDate(14, 0));
                objects.add(newDate(20, 0));
                break;
            case 4:
                objects.add(newDate(8,  0));
                objects.add(newDate(12, 0));
                objects.add(newDate(16, 0));
                objects.add(newDate(20, 0));
                break;
            case 5:
                objects.add(newDate(8,  0));
                objects.add(newDate(11, 0));
                objects.add(newDate(14, 0));
                objects.add(newDate(17, 0));
                objects.add(newDate(20, 0));
                break;
            case 6:
                objects.add(newDate(8,  0));
                objects.add(newDate(10, 0));
                objects.add(newDate(12, 0));
                objects.add(newDate(14, 0));
                objects.add(newDate(18, 0));
                objects.add(newDate(20, 0));
                break;
        }
        setObjects(objects);
    }

    /**
     * Tools.setTime builds the date from the hour and minute, and the new entry holds only that
     * date.
     */
    private NotificationDate newDate(int hour, int minute) {
        NotificationDate date = new NotificationDate();
        date.realmSet$date(Tools.setTime(hour, minute));
        return date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.intake_time_griditem, null);
        }
        // The inflated layout's root is cast to Button, so intake_time_griditem must itself be a
        // Button.
        Button btnTime = (Button)convertView;
        btnTime.setText(Tools.getTimeString(getItem(position).realmGet$date()));
        // The position is rebound on every bind, so onClick finds the right item even for a
        // recycled button.
        btnTime.setTag(position);
        btnTime.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int position = (int)v.getTag();

        Calendar dateTime = Calendar.getInstance();
        // The picker opens at the entry's current hour and minute.
        dateTime.setTime(getItem(position).realmGet$date());

        TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                NotificationDate date = getItem(position);
                // The new entry is inserted before the old one is removed: after the add, the old
                // entry sits at position + 1, and removing it by object leaves the new entry at
                // position, so the order is kept.
                getObjects().add(position, newDate(hourOfDay, minute));
                getObjects().remove(date);
                notifyDataSetChanged();
            }
        }, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), true);

        timeDialog.show();
    }
}
