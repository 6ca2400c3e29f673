/*
 * Lets the boot receiver read the stored alarm flag and, on request, schedule the alarm again
 * through AlarmReceiver.scheduleAlarm.
 */
package com.brivano.utils;

import android.content.Context;

import com.radios.radiolib.utils.AlarmReceiver;
import com.radios.radiolib.utils.BootCompletedReceiver;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

public class MyBootCompletedReceiver extends BootCompletedReceiver
{
    @Override
    public boolean hasAlarm(Context context) {
        return new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).getAlarm().hasAlarm;
    }

    @Override
    public void rescheduleAlarm(Context context) {
        // The calendar is built with format24h set to false, whereas MyAlarmReceiver passes on
        // whatever flag it receives.
        AlarmReceiver.scheduleAlarm(context, MyAlarmReceiver.class, new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).getAlarm().getCalendar(false));
    }
}
