package app.remote;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Usage events, sent to Flurry. Without an API key Flurry is not started, and the events go
 * nowhere.
 */
public abstract class Analytics {

    public static void init(Context context, String apiKey, String userId) {
        // An empty key skips Flurry; a null key throws NullPointerException.
        if (apiKey.isEmpty()) return;
        new FlurryAgent.Builder().build(context, apiKey);
        FlurryAgent.setUserId(userId);
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }
}
