/*
 * Checks the Russian wording TextTools builds for doses per day, course lengths, skip intervals
 * and days left or before start, where the noun form follows the number's last digits.
 */
package com.dallara.flagmanrlsexpert.util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TextToolsTest {

    @Test
    public void russianPluralsFollowTheNumbersEnding() {
        assertEquals("1 раз в сутки", TextTools.drugTimesString(1));
        assertEquals("3 раза в сутки", TextTools.drugTimesString(3));
        // 12 takes the "раз" form although it ends in 2, as teens do, while 22 takes "раза".
        assertEquals("12 раз в сутки", TextTools.drugTimesString(12));
        assertEquals("22 раза в сутки", TextTools.drugTimesString(22));

        assertEquals("Постоянно", TextTools.daysCap(0));
        assertEquals("21 день", TextTools.daysCap(21));
        assertEquals("3 дня", TextTools.daysCap(3));
        assertEquals("11 дней", TextTools.daysCap(11));
        assertEquals("0 дней", TextTools.daysCapNominativ(0));
        assertEquals("1 дня", TextTools.daysCapGenetiv(1));
        assertEquals("7 дней", TextTools.daysCapGenetiv(7));

        assertEquals("Ежедневно", TextTools.skipDaysCap(0));
        assertEquals("через 1 день", TextTools.skipDaysCap(1));
        assertEquals("через 3 дня", TextTools.skipDaysCap(3));
        assertEquals("через 7 дней", TextTools.skipDaysCap(7));
        // A skip of 8 days is outside the worded range.
        assertEquals("Вне диапазона", TextTools.skipDaysCap(8));
    }

    @Test
    public void daysRemainingCountToTheCourseEnd() {
        Date hourAgo = new Date(System.currentTimeMillis() - 3600000);
        Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
        // A 5-day course begun an hour ago has 4 days left, while one begun over four days ago
        // gives null.
        assertEquals("4 дня", TextTools.daysRemaining(hourAgo, 5));
        assertNull(TextTools.daysRemaining(Tools.addDays(hourAgo, -4), 5));
        assertEquals("3 дня", TextTools.daysBeforeStart(Tools.addDays(inAnHour, 2)));
    }
}
