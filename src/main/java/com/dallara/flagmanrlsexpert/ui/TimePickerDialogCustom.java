/*
 * Time picker dialog that exposes its inner TimePicker, records the last time the user moved to
 * and forwards changes to an optional listener. The constructor passes no time-set callback to the
 * base dialog and pulls its private mTimePicker field by reflection, which getHour and getMinute
 * then read. setButton remembers the positive button's listener so that onClick can route that
 * button to it.
 */
package com.dallara.flagmanrlsexpert.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TimePicker;

import java.lang.reflect.Field;

public class TimePickerDialogCustom extends TimePickerDialog implements TimePickerDialog.OnTimeSetListener {

    private TimePicker.OnTimeChangedListener listener;

    /**
     * Becomes true on the first onTimeChanged, showing whether the user moved the picker since
     * construction.
     */
    public boolean isSet = false;

    /**
     * These start as the constructor arguments and follow each onTimeChanged, while getHour and
     * getMinute read the picker itself instead.
     */
    public int hour;
    public int minute;

    private TimePicker timePicker;

    private DialogInterface.OnClickListener positiveListener;

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener ) {
        this.listener = listener;
    }

    public TimePickerDialogCustom(Context context, int themeResId,
                                  int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, null, hourOfDay, minute, is24HourView);
        this.hour = hourOfDay;
        this.minute = minute;
        Field field = null;
        try {
            // Read after the base constructor has run, so the field already holds the picker that
            // constructor built.
            field = TimePickerDialog.class.getDeclaredField("mTimePicker");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        try {
            timePicker = (TimePicker)field.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        if (listener != null) {
            listener.onTimeChanged(view, hourOfDay, minute);
        }
        this.hour = hourOfDay;
        this.minute = minute;
        isSet = true;
    }

    public int getHour() {
        // getHour exists from API 23 on; older releases use getCurrentHour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getHour();
        } else {
            return timePicker.getCurrentHour();
        }
    }

    public int getMinute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getMinute();
        } else {
            return timePicker.getCurrentMinute();
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        // Only the positive listener is kept; other buttons keep the base behaviour.
        if (whichButton == BUTTON_POSITIVE) positiveListener = listener;
    }

    /**
     * From API 26 on, show() points the positive button here instead of at the listener given to
     * setButton, so the click is handed on to that listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skipping this dialog as a listener stops onClick from calling itself endlessly.
        if (which == BUTTON_POSITIVE && positiveListener != null && positiveListener != this) {
            positiveListener.onClick(dialog, which);
        } else {
            super.onClick(dialog, which);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }
}
