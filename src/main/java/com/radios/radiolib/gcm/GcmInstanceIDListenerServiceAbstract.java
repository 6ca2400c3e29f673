package com.radios.radiolib.gcm;

import android.content.Context;
import android.util.Log;

import app.radio.IdSaver;
import app.radio.GcmIdSaver;
import bf.PodcastApi;
import bf.PushApi;
import resources.StringRes;

/**
 * Sends the device's push token to the servers: to the push server (set_gcm), and to the podcast
 * server, which notifies new episodes of followed podcasts. The activity builds it, calls
 * register(context), then hands it the token FirebaseMessaging gives (onTokenReceived).
 */
public abstract class GcmInstanceIDListenerServiceAbstract {

    private Context appContext;

    public abstract String getAppCode();

    public abstract String getUserId();

    public abstract String getGcmSenderId();

    public abstract String getCountryCode();

    public void register(Context context) {
        // Keeps the application context, not the caller's, so an activity passed in is not held
        // after it ends.
        this.appContext = context.getApplicationContext();
    }

    /** The application context given to register. */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * register must have run first, because appContext is null until then.
     */
    public void onTokenReceived(String token) {
        Log.i("MY_DEBUG", "GcmInstanceIDListenerService.onTokenReceived");
        String userId = getUserId();
        // Both servers get the same token and user id; the podcast server also gets the country
        // code.
        new IdSaver(new PushApi(appContext, userId, appContext.getString(StringRes.pushApiUrl))).saveId(token);
        new GcmIdSaver(new PodcastApi(appContext, userId, appContext.getString(ci.StringRes.podcastApiUrl), getCountryCode())).saveGcmId(token);
    }
}
