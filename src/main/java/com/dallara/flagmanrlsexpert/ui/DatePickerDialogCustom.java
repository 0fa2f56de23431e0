package com.dallara.flagmanrlsexpert.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker dialog with no callback: its owner sets the buttons and reads the picked date.
 */
public class DatePickerDialogCustom extends DatePickerDialog {

    public DatePickerDialogCustom(Context context, int themeResId, int year, int month, int day) {
        // With a null callback the OK button reports nothing. The owner reads the date through the
        // getters below.
        super(context, themeResId, null, year, month, day);
    }

    public int getYear() {
        return getDatePicker().getYear();
    }

    /**
     * Zero-based, as DatePicker returns it: January is 0.
     */
    public int getMonth() {
        return getDatePicker().getMonth();
    }

    public int getDay() {
        return getDatePicker().getDayOfMonth();
    }
}
