package com.radios.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: once the device has booted, a saved alarm is armed again.
 */
public abstract class BootCompletedReceiver extends BroadcastReceiver {

    public abstract boolean hasAlarm(Context context);

    public abstract void rescheduleAlarm(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && hasAlarm(context)) {
            rescheduleAlarm(context);
        }
    }
}
