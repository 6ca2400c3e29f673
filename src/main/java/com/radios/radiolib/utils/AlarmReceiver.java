package com.radios.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * The wake-up alarm. The statics arm and disarm an AlarmManager alarm whose PendingIntent is a
 * broadcast to the given receiver class (a subclass of this one). When it fires, the player service
 * is started with MyPlayerServiceAbstract.ACTION_PLAY_ALARM so that it plays the alarm radio, and
 * the alarm is armed again for its next day.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

    public abstract Class getReceiverClass();

    public abstract Class getPlayerServiceClass();

    public abstract Calendar getAlarmCalendar(Context context, boolean format24h);

    /** False when the alarm goes off for the last time (no week day selected). */
    public abstract boolean isAlarmActive(Context context);

    public abstract boolean isEnabledForToday(Context context);

    /**
     * Plays the alarm radio when today is one of the alarm's days, then arms the next occurrence
     * while the alarm stays active.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MY_DEBUG", "AlarmReceiver.onReceive");
        if (isEnabledForToday(context)) {
            Intent play = new Intent(context, getPlayerServiceClass());
            play.setAction(MyPlayerServiceAbstract.ACTION_PLAY_ALARM);
            ContextCompat.startForegroundService(context, play);
        }
        if (isAlarmActive(context)) {
            scheduleAlarm(context, getReceiverClass(), getAlarmCalendar(context, false));
        }
    }

    /** Arms the alarm the user has just saved; an alarm armed before is replaced. */
    public static void enableAlarm(Context context, Class receiver, Calendar calendar) {
        scheduleAlarm(context, receiver, calendar);
    }

    /**
     * Arms the alarm at the calendar's time. Exact when the app may set exact alarms, else as close
     * as the system allows.
     */
    public static void scheduleAlarm(Context context, Class receiver, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, receiver);
        long time = calendar.getTimeInMillis();
        Log.i("MY_DEBUG", "AlarmReceiver.scheduleAlarm " + calendar.getTime());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /** Disarms the alarm armed for this receiver. */
    public static void cancel(Context context, Class receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, receiver);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static PendingIntent getPendingIntent(Context context, Class receiver) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
