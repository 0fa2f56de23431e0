/*
 * Formats counts and dates as Russian text for medication schedules. The count helpers pick a noun
 * form from the last digit, and the teens 10 through 20 bypass that rule. The NotificationDate
 * helpers print HH:mm times. getOneDay supplies the first-day subset that datetimesToStringPerDay
 * lists and timesPerDay counts. The Joda-Time helpers count whole days to a finish or start date.
 */
package com.dallara.flagmanrlsexpert.util;

import android.text.TextUtils;

import com.dallara.flagmanrlsexpert.model.NotificationDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TextTools {

    public static String drugTimesString(int times) {
        // 10..20 always take the "раз" form
        if (times < 10 || times > 20) {
            // Only last digits 2, 3 and 4 take "раза": 22 gives "22 раза в сутки", while 12 and 25
            // fall through to "раз".
            switch (times % 10) {
                case 2:
                case 3:
                case 4:
                    return String.format("%d раза в сутки", times);
                default:
                    break;
            }
        }
        return String.format("%d раз в сутки", times);
    }

    public static String skipDaysCap(int skipDays) {
        // Only 0 through 7 have text; any other value, negatives included, returns the
        // out-of-range label.
        switch (skipDays) {
            case 0:
                return "Ежедневно";
            case 1:
                return String.format("через %d день", skipDays);
            case 2:
            case 3:
            case 4:
                return String.format("через %d дня", skipDays);
            case 5:
            case 6:
            case 7:
                return String.format("через %d дней", skipDays);
            default:
                return "Вне диапазона";
        }
    }

    public static String daysCap(int days) {
        if (days == 0) {
            return "Постоянно";
        } else {
            // The teens bypass the digit rule, so 11 gives "11 дней" while 21 gives "21 день".
            if (days < 10 || days > 20) {
                switch (days % 10) {
                    case 1:
                        return String.format("%d день", days);
                    case 2:
                    case 3:
                    case 4:
                        return String.format("%d дня", days);
                    default:
                        break;
                }
            }
            return String.format("%d дней", days);
        }
    }

    public static String daysCapGenetiv(int days) {
        // Same digit rule with genitive forms: a last digit of 1 gives "дня" (21 → "21 дня"), and
        // every other ending gives "дней".
        if (days < 10 || days > 20) {
            switch (days % 10) {
                case 1:
                    return String.format("%d дня", days);
                case 2:
                case 3:
                case 4:
                    return String.format("%d дней", days);
                default:
                    break;
            }
        }
        return String.format("%d дней", days);
    }

    /**
     * Like daysCap but without the zero case, so 0 yields "0 дней".
     */
    public static String daysCapNominativ(int days) {
        if (days < 10 || days > 20) {
            switch (days % 10) {
                case 1:
                    return String.format("%d день", days);
                case 2:
                case 3:
                case 4:
                    return String.format("%d дня", days);
                default:
                    break;
            }
        }
        return String.format("%d дней", days);
    }

    public static String dateToString(Date date) {
        // A new formatter on each call uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(date);
    }

    public static String datetimesToString(List<NotificationDate> dateTimes) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Times keep list order and are joined with a comma and a space. datetimesToIntakeString
        // differs only in joining with two spaces.
        String[] timeArray = new String[dateTimes.size()];
        for (int i = 0; i < dateTimes.size(); i++)
            timeArray[i] = sdf.format(dateTimes.get(i).realmGet$date());
        return TextUtils.join(", " ,timeArray);
    }

    public static String datetimesToIntakeString(List<NotificationDate> dateTimes) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String[] timeArray = new String[dateTimes.size()];
        for (int i = 0; i < dateTimes.size(); i++)
            timeArray[i] = sdf.format(dateTimes.get(i).realmGet$date());
        return TextUtils.join("  " ,timeArray);
    }

    public static String datetimeToTimeString(NotificationDate datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(datetime.realmGet$date());
    }

    public static String datetimesToStringPerDay(List<NotificationDate> dateTimes) {
        List<NotificationDate> oneDayTimes = getOneDay(dateTimes);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String[] timeArray = new String[oneDayTimes.size()];
        for (int i = 0; i < oneDayTimes.size(); i++)
            timeArray[i] = sdf.format(oneDayTimes.get(i).realmGet$date());
        return TextUtils.join(", ", timeArray);
    }

    public static List<NotificationDate> getOneDay(List<NotificationDate> dateTimes) {
        List<NotificationDate> oneDay = new ArrayList<>();
        // An empty list throws here because get(0) has no element, and datetimesToStringPerDay and
        // timesPerDay inherit this.
        NotificationDate firstDate = dateTimes.get(0);
        // Matches come from the whole list, not just a leading run, so a later entry that
        // Tools.isSameDay puts on the first entry's day is still included.
        for (NotificationDate date: dateTimes) {
            if (Tools.isSameDay(firstDate.realmGet$date(), date.realmGet$date()))
                oneDay.add(date);
        }
        return oneDay;
    }

    public static String timesPerDay(List<NotificationDate> dateTimes) {
        List<NotificationDate> dates = getOneDay(dateTimes);
        // E.g. three entries on the first day give "3 раза в сутки".
        return drugTimesString(dates.size());
    }

    public static String formatDateFull(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM");
        return sdf.format(date);
    }

    public static String daysRemaining(Date startDate, int duration) {
        DateTime dateTime = new DateTime();
        DateTime finishDateTime = new DateTime(Tools.addDays(startDate, duration));
        // daysBetween counts whole days and drops the remainder, so a finish 5.5 days away gives 5
        // → "5 дней". A finish less than a full day away in either direction gives 0 and so null.
        int days = Days.daysBetween(dateTime, finishDateTime).getDays();
        return days == 0 ? null : daysCapNominativ(days);
    }

    public static String daysBeforeStart(Date startDate) {
        DateTime dateTime = new DateTime();
        DateTime startDateTime = new DateTime(startDate);
        int days = Days.daysBetween(dateTime, startDateTime).getDays();
        // Adding 1 counts the start day itself: a start 2.5 days ahead gives 2 + 1 = 3 → "3 дня",
        // and a start later today gives "1 день".
        return daysCapNominativ(days + 1);
    }
}
