/*
 * Supplies what the abstract push-message service asks for when it builds a notification: the
 * activity to open, the small icon, a title, a message with or without a caller-given string, and
 * the settings store it reads from.
 */
package com.brivano.gcm;

import bf.WidgetSettingsStore;

import resources.DrawableRes;
import resources.StringRes;

import com.radios.radiolib.gcm.GcmIntentServiceAbstract;
import com.brivano.etatsunis.MainActivity;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

public class GcmIntentService extends GcmIntentServiceAbstract
{

    @Override
    protected WidgetSettingsStore getSettingsStore() {
        // Returns a new RadioSettings, backed by a newly opened radio database, on each call, so
        // this service caches no store between calls.
        return new RadioSettings(new RadioDatabaseHelper(this).getDatabase());
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public int getNotificationIconRes() {
        return DrawableRes.icNotification;
    }

    @Override
    public String getNotificationTitle() {
        return getString(StringRes.notificationTitle);
    }

    @Override
    public String getNotificationMessage(String str) {
        // Treats the resource as a format string, with str as its only format argument, through
        // Context.getString(int, Object...).
        return getString(StringRes.notificationMessageFormat, str);
    }

    @Override
    public String getDefaultNotificationMessage() {
        return getString(StringRes.notificationDefaultMessage);
    }

}
