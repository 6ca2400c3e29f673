/*
 * Configures the abstract player service for this app. String resources give the app code, country
 * code, API URL and notification channel. Resource ids give the notification layout, its views and
 * its icons. The Android Auto handler and the widget settings store are each created on first
 * request and then kept in fields. The device id and the alarm radio are read from a new
 * RadioSettings on every call.
 */
package com.brivano.utils;

import android.content.Context;

import common.AndroidAutoHandler;
import bf.WidgetSettingsStore;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutIds;
import resources.StringRes;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;
import com.brivano.etatsunis.MainActivity;
import com.brivano.widget.StackWidgetProvider;

import app.radio2.AndroidAutoService;
import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

public class MyPlayerService extends MyPlayerServiceAbstract
{
    /**
     * Stays null until getAndroidAutoHandler first runs, after which that same instance is always
     * returned.
     */
    AndroidAutoService androidAutoService = null;
    /**
     * Set by getSettingsStore on its first call and reused afterwards; getDeviceId and
     * getAlarmRadio ignore it and build their own settings.
     */
    RadioSettings radioSettings = null;

    @Override
    public String getNotificationChannelName() {
        // Reads through the inherited context field rather than the service itself, as
        // getNotificationChannelId also does, so that field must be non-null before either is
        // called.
        return context.getString(StringRes.notificationChannelName);
    }

    @Override
    public String getAppCode() {
        return getString(StringRes.appCode);
    }

    @Override
    public String getDeviceId(Context context) {
        return new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).getDeviceId(context);
    }

    @Override
    public String getNotificationChannelId() {
        return context.getString(StringRes.notificationChannelId);
    }

    @Override
    public int getNotificationIconRes() {
        return DrawableRes.icNotification;
    }

    @Override
    public int getCloseIconRes() {
        return DrawableRes.icClose;
    }

    @Override
    public int getPreviousIconRes() {
        return DrawableRes.icPrevious;
    }

    @Override
    public int getNextIconRes() {
        return DrawableRes.icNext;
    }

    @Override
    public int getNotifPlayPauseViewId() {
        return IdRes.notifPlayPause;
    }

    @Override
    public int getNotifIconViewId() {
        return IdRes.notifIcon;
    }

    @Override
    public int getNotifPreviousViewId() {
        return IdRes.notifPrevious;
    }

    @Override
    public int getNotifNextViewId() {
        return IdRes.notifNext;
    }

    @Override
    public int getNotifStopViewId() {
        return IdRes.notifStop;
    }

    @Override
    public int getNotifTitleViewId() {
        return IdRes.notifTitle;
    }

    @Override
    public int getNotifSubtitleViewId() {
        return IdRes.notifSubtitle;
    }

    @Override
    public int getNotificationLayout() {
        return LayoutIds.notificationPlayer;
    }

    @Override
    public int getPlayIconRes() {
        return DrawableRes.icPlay;
    }

    @Override
    public int getPauseIconRes() {
        return DrawableRes.icPause;
    }

    @Override
    public int getLoadingIconRes() {
        return DrawableRes.icLoading;
    }

    @Override
    public int getStopIconRes() {
        return DrawableRes.icStop;
    }

    @Override
    public AndroidAutoHandler getAndroidAutoHandler(Context context) {
        // Only the first call's context is used to build the handler; contexts passed to later
        // calls are ignored.
        if (this.androidAutoService == null) {
            this.androidAutoService = new AndroidAutoService(context);
        }
        return this.androidAutoService;
    }

    @Override
    public Class getWidgetProviderClass() {
        return StackWidgetProvider.class;
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public MyPlayerService getPlayerService() {
        return this;
    }


    @Override
    public String getCountryCode() {
        return getString(StringRes.countryCode);
    }

    @Override
    public WidgetSettingsStore getSettingsStore(Context context) {
        // Only the first call's context opens the database; later calls return that RadioSettings
        // even when given another context.
        if (this.radioSettings == null) {
            this.radioSettings = new RadioSettings(new RadioDatabaseHelper(context).getDatabase());
        }
        return this.radioSettings;
    }

    @Override
    public UneRadio getAlarmRadio(Context context) {
        // Reads the radio stored with the alarm from a fresh settings object, not from the cached
        // radioSettings field.
        return new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).getAlarm().radio;
    }

    @Override
    public String getApiUrl() {
        return getString(StringRes.playerApiUrl);
    }
}
