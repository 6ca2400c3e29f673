package tp;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

/**
 * Asks the ad network for the next interstitial ahead of time (the category picker is a place
 * where one may follow). Nothing happens before the network is started (the ads are off or not
 * set up yet) or while one is already loaded.
 */
public class AdManager {
    public static void load(Activity activity) {
        // This may be called on every visit: before init, or with an interstitial already loaded,
        // it does nothing.
        if (Appodeal.isInitialized(Appodeal.INTERSTITIAL) && !Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.cache(activity, Appodeal.INTERSTITIAL);
        }
    }
}
