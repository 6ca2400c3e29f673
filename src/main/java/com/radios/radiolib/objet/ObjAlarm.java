package com.radios.radiolib.objet;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The wake-up alarm: time, week days and radio. {@code jours} is indexed by
 * java.util.Calendar day of week minus one (0 = Sunday); the day picker lists Monday first.
 */
public class ObjAlarm {
    private static final int[] PICKER_DAYS = {
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
    };

    public boolean hasAlarm = false;
    public int heure = -1;
    public int minute = 0;
    public boolean[] jours = new boolean[7];
    public UneRadio radio = new UneRadio();

    public ObjAlarm() {
    }

    public ObjAlarm copie() {
        ObjAlarm copy = new ObjAlarm();
        copy.hasAlarm = hasAlarm;
        copy.heure = heure;
        copy.minute = minute;
        copy.jours = new boolean[7];
        if (jours != null) {
            System.arraycopy(jours, 0, copy.jours, 0, Math.min(jours.length, 7));
        }
        copy.radio = radio;
        return copy;
    }

    /**
     * @param calendarDayOfWeek Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
     */
    public boolean isSelected(int calendarDayOfWeek) {
        int index = calendarDayOfWeek - 1;
        return jours != null && index >= 0 && index < jours.length && jours[index];
    }

    /**
     * @param which the position in the day picker (0 = Monday … 6 = Sunday)
     */
    public void setSelected(int which, boolean selected) {
        if (which < 0 || which >= PICKER_DAYS.length) {
            return;
        }
        if (jours == null || jours.length < 7) {
            boolean[] days = new boolean[7];
            if (jours != null) {
                System.arraycopy(jours, 0, days, 0, jours.length);
            }
            jours = days;
        }
        jours[PICKER_DAYS[which] - 1] = selected;
    }

    public void editAlarm(int which, boolean selected) {
        setSelected(which, selected);
    }

    public int countNbJourSelected() {
        int count = 0;
        for (int day : PICKER_DAYS) {
            if (isSelected(day)) {
                count++;
            }
        }
        return count;
    }

    public String countNbJourSelectedString() {
        return String.valueOf(countNbJourSelected());
    }

    /**
     * The week day names in picker order, in the device language.
     */
    public CharSequence[] getForPickerString(Context context) {
        Locale locale = null;
        if (context != null) {
            locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String[] names = new DateFormatSymbols(locale).getWeekdays();
        CharSequence[] items = new CharSequence[PICKER_DAYS.length];
        for (int i = 0; i < PICKER_DAYS.length; i++) {
            String name = names[PICKER_DAYS[i]];
            items[i] = name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        }
        return items;
    }

    /**
     * The checked state of each day, in picker order.
     */
    public boolean[] getForPickerBoolean() {
        boolean[] checked = new boolean[PICKER_DAYS.length];
        for (int i = 0; i < PICKER_DAYS.length; i++) {
            checked[i] = isSelected(PICKER_DAYS[i]);
        }
        return checked;
    }

    /**
     * The next time the alarm goes off: today if the time is still ahead and today is selected,
     * otherwise the next selected day; with no day selected, the next occurrence of the time.
     * heure is always 0-23, whatever format the clock uses.
     */
    public Calendar getCalendar(boolean format24h) {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, Math.max(0, Math.min(23, heure)));
        next.set(Calendar.MINUTE, Math.max(0, Math.min(59, minute)));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        boolean anyDay = countNbJourSelected() == 0;
        for (int i = 0; i < 8; i++) {
            if (next.after(now) && (anyDay || isSelected(next.get(Calendar.DAY_OF_WEEK)))) {
                return next;
            }
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next;
    }

    public String getHeure() {
        return twoDigits(heure);
    }

    public String getMinute() {
        return twoDigits(minute);
    }

    private static String twoDigits(int value) {
        if (value < 0) {
            return "--";
        }
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
