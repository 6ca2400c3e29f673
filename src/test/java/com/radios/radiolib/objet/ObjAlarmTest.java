/*
 * Checks ObjAlarm.getCalendar with alarms set to the current hour and minute. Their days are
 * chosen through the Monday-first picker index, and each result is measured in calendar days from
 * now.
 */
package com.radios.radiolib.objet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ObjAlarmTest {

    /** The day picker lists Monday first. */
    private static int pickerIndex(int calendarDayOfWeek) {
        // Calendar numbers Sunday 1 to Saturday 7, so Monday (2) gives (2 + 5) % 7 = 0 and Sunday
        // (1) gives 6.
        return (calendarDayOfWeek + 5) % 7;
    }

    private static ObjAlarm alarmAtThisMinute(Calendar now) {
        ObjAlarm alarm = new ObjAlarm();
        alarm.hasAlarm = true;
        alarm.heure = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        return alarm;
    }

    /**
     * Counts the calendar dates crossed, not 24-hour spans, by stepping a copy one day at a time
     * until year and day of year match; to must not be earlier than from.
     */
    private static int daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        int days = 0;
        while (a.get(Calendar.YEAR) != to.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR)) {
            a.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days;
    }

    @Test
    public void getCalendarFiresOnTheNextSelectedDayOnceTheTimeHasPassed() {
        Calendar now = Calendar.getInstance();

        ObjAlarm tomorrowOnly = alarmAtThisMinute(now);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowOnly.setSelected(pickerIndex(tomorrow.get(Calendar.DAY_OF_WEEK)), true);
        assertEquals(1, daysBetween(now, tomorrowOnly.getCalendar(true)));

        // Today's time has passed, so today's day waits a week.
        ObjAlarm todayOnly = alarmAtThisMinute(now);
        todayOnly.setSelected(pickerIndex(now.get(Calendar.DAY_OF_WEEK)), true);
        Calendar nextWeek = todayOnly.getCalendar(true);
        assertEquals(7, daysBetween(now, nextWeek));
        assertEquals(todayOnly.heure, nextWeek.get(Calendar.HOUR_OF_DAY));
        assertEquals(todayOnly.minute, nextWeek.get(Calendar.MINUTE));

        // No day selected: the next occurrence of the time.
        Calendar any = alarmAtThisMinute(now).getCalendar(true);
        // With no day selected, the time that has passed today moves to tomorrow, one date ahead
        // and strictly after now.
        assertEquals(1, daysBetween(now, any));
        assertTrue(any.after(now));
    }
}
