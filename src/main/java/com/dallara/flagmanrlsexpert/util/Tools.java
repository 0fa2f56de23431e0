/*
 * Static helpers shared across screens: emptiness tests that accept null, date arithmetic in the
 * device's default calendar and time zone, section captions and matching, a mapping between the
 * text size slider and a text size, keyboard control, and opening the intake screen for a trade
 * name. The date helpers return new Date values and leave their arguments unchanged.
 */
package com.dallara.flagmanrlsexpert.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.fragment.IntakeFragment;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Section;
import com.dallara.flagmanrlsexpert.model.Tradename;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Tools {

    public static boolean isEmpty(Collection collection) {
        // Null and empty are treated alike in all three overloads.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls over month and year ends, so Jan 31 plus 1 day gives Feb 1, and negative
        // days go back. The wall-clock time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The day of the first date at the hour and minute of the second.
     */
    public static Date setTime(Date day, Date time) {
        return setTime(day, getHour(time), getMinute(time));
    }

    /**
     * Today at the given hour and minute.
     */
    public static Date setTime(int hour, int minute) {
        return setTime(new Date(), hour, minute);
    }

    public static Date setTime(Date day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so two dates set to the same day, hour and minute
        // compare equal.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        // Year plus day of year identifies a calendar day in the default time zone; for example,
        // 23:59 and 00:01 on the next day are different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static String getTimeString(Date date) {
        // Uses the 24-hour clock in the default time zone, so a quarter past two in the afternoon
        // prints as "14:15".
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Sections have no equals, so they are matched by id.
     */
    public static boolean contains(List<Section> sections, Section section) {
        for (Section item : sections) {
            // Stops at the first match; an empty list gives false.
            if (item.realmGet$id() == section.realmGet$id()) return true;
        }
        return false;
    }

    /**
     * The caption the server gave for a section code, or the code itself when none is stored.
     */
    public static String sectionDescription(Context context, String sectionCode) {
        String name = DBTools.getSectionName(sectionCode);
        return name != null ? name : sectionCode;
    }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields "" instead of an exception.
            return "";
        }
    }

    /**
     * The slider's 0..100 spans MIN_TEXT_SIZE..MAX_TEXT_SIZE; getProgressBySize is the inverse.
     */
    public static float getTextSizeByProgress(int progress) {
        // Worked example: progress 0 gives MIN_TEXT_SIZE, 100 gives MAX_TEXT_SIZE, and 50 gives
        // the midpoint. Dividing by 100f keeps the fractional part.
        return DatabaseService.MIN_TEXT_SIZE + (DatabaseService.MAX_TEXT_SIZE - DatabaseService.MIN_TEXT_SIZE) * progress / 100f;
    }

    public static int getProgressBySize(int size) {
        // Rounds to the nearest slider step, so a size that falls between steps maps to the
        // closest one; sizes outside the range give values below 0 or above 100.
        return Math.round((size - DatabaseService.MIN_TEXT_SIZE) * 100f / (DatabaseService.MAX_TEXT_SIZE - DatabaseService.MIN_TEXT_SIZE));
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request, and the input method may decline to show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) hideKeyboard(view);
    }

    /**
     * A row's pills icon: edits the medicament's intake when it has one, else starts a new one.
     */
    public static void onIntakeClick(Tradename tradename, MainActivity activity) {
        DBTools.getOrCreateMedicament(tradename);
        Bundle bundle = new Bundle();
        // The bundle carries exactly one of two keys: intakeId for an existing intake of this
        // medicament, or medicamentId to start a new one.
        if (DBTools.isIntake(tradename.id)) {
            bundle.putInt("intakeId", DBTools.getIntakeByMedicament(tradename.id).realmGet$id());
        } else {
            bundle.putInt("medicamentId", tradename.id);
        }
        // Added to the back stack, so back returns to the list where the icon was tapped.
        activity.nextFragment(new IntakeFragment(), bundle, true);
    }
}
