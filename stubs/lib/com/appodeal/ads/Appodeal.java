// Stands in for the Appodeal ad SDK's entry point (com.appodeal.ads.Appodeal, not served by any
// registry): the members the app calls, with no ad network behind them. It never fills an ad: a
// request is answered with the network's "failed to load" callback.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER_VIEW = 64;
    public static final int NATIVE = 512;

    private static int initializedTypes = 0;
    private static InterstitialCallbacks interstitialCallbacks;
    private static NativeCallbacks nativeCallbacks;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes) {
        initializedTypes |= adTypes;
    }

    public static boolean isInitialized(int adTypes) {
        return (initializedTypes & adTypes) == adTypes;
    }

    public static void setTesting(boolean testing) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** No network answers: the callbacks of the asked types report a failed load, on the main thread. */
    public static void cache(Activity activity, int adTypes) {
        Handler main = new Handler(Looper.getMainLooper());
        if ((adTypes & INTERSTITIAL) == INTERSTITIAL && interstitialCallbacks != null) {
            InterstitialCallbacks callbacks = interstitialCallbacks;
            main.post(callbacks::onInterstitialFailedToLoad);
        }
        if ((adTypes & NATIVE) == NATIVE && nativeCallbacks != null) {
            NativeCallbacks callbacks = nativeCallbacks;
            main.post(callbacks::onNativeFailedToLoad);
        }
    }

    /**
     * This is always false here, as no ad is ever cached. The real SDK gives true once an ad of
     * the asked types has loaded.
     */
    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
    }

    /** An empty banner view: nothing is ever shown in it. */
    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>();
    }
}
