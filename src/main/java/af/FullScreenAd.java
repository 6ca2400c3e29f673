package af;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import tp.AdManager;

/**
 * The interstitial of the ad network: loaded ahead, shown when the ad manager asks, and loaded
 * again after it closed. isShowing() is true while one covers the screen.
 */
public class FullScreenAd {
    Activity activity;
    Listener listener;
    boolean showing = false;
    boolean disabled = false;

    public FullScreenAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The network keeps a single set of interstitial callbacks, so the FullScreenAd built last
        // is the one that receives them.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                // isPrecache is ignored: any loaded interstitial counts as ready.
                FullScreenAd.this.listener.onLoaded();
            }

            @Override
            public void onInterstitialFailedToLoad() {
                FullScreenAd.this.listener.onFailed();
            }

            @Override
            public void onInterstitialShown() {
                showing = true;
            }

            @Override
            public void onInterstitialShowFailed() {
                showing = false;
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
                showing = false;
                // The next interstitial is loaded as soon as one closes, so it can be ready for
                // the next show.
                reload();
            }

            @Override
            public void onInterstitialExpired() {
                // An expired interstitial is replaced by loading a new one.
                reload();
            }
        });
    }

    /**
     * Loads the next interstitial unless one is loaded or the ads are off.
     */
    public void reload() {
        // Once disabled, nothing is loaded any more.
        if (!disabled) {
            AdManager.load(activity);
        }
    }

    /**
     * Shows the loaded interstitial; false when there is none (or the ads are off).
     */
    public boolean show() {
        // isLoaded also checks disabled, so a disabled ad never shows.
        if (!isLoaded()) {
            return false;
        }
        return Appodeal.show(activity, Appodeal.INTERSTITIAL);
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isLoaded() {
        return !disabled && Appodeal.isLoaded(Appodeal.INTERSTITIAL);
    }

    public void disable() {
        disabled = true;
    }

    /**
     * Told when a requested interstitial is ready or the network has none.
     */
    public interface Listener {
        void onLoaded();

        void onFailed();
    }
}
