/*
 * Connects the alarm library to the alarm kept in the radio settings database. It names this
 * receiver and the player service to start, and it builds the trigger time from the stored alarm.
 * It also uses the selected weekdays to decide whether the alarm stays on and whether it fires
 * today. Each method opens its own RadioSettings, so no state is held between calls.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.AlarmReceiver;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

import java.util.Calendar;

public class MyAlarmReceiver extends AlarmReceiver
{
    @Override
    public Class getReceiverClass() {
        return MyAlarmReceiver.class;
    }

    @Override
    public Class getPlayerServiceClass() {
        return MyPlayerService.class;
    }

    @Override
    public Calendar getAlarmCalendar(Context context, boolean format24h) {
        // format24h is handed unchanged to the stored alarm's getCalendar.
        return new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).getAlarm().getCalendar(format24h);
    }

    // Turns the alarm off when no weekday is selected any more.
    @Override
    public boolean isAlarmActive(Context context) {
        RadioSettings radioSettings = new RadioSettings(new RadioDatabaseHelper(context).getDatabase());
        boolean hasDaySelected = radioSettings.getAlarm().countNbJourSelected() > 0;
        if (!hasDaySelected) {
            ObjAlarm alarm = radioSettings.getAlarm();
            // Only hasAlarm is cleared before the alarm is written back through setAlarm, and the
            // method still returns false.
            alarm.hasAlarm = false;
            radioSettings.setAlarm(alarm);
        }
        return hasDaySelected;
    }

    @Override
    public boolean isEnabledForToday(Context context) {
        RadioSettings radioSettings = new RadioSettings(new RadioDatabaseHelper(context).getDatabase());
        // With no weekday selected, today counts as enabled rather than blocked.
        if (radioSettings.getAlarm().countNbJourSelected() == 0) {
            return true;
        }
        // DAY_OF_WEEK runs from 1 for Sunday through 7 for Saturday.
        boolean selected = radioSettings.getAlarm().isSelected(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        Log.i("MY_DEBUG", "AlarmReceiver.isEnabledForToday=" + selected);
        return selected;
    }
}
