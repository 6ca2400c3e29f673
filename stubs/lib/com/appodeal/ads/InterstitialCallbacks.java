// Stands in for the Appodeal ad SDK's interstitial listener (com.appodeal.ads.InterstitialCallbacks,
// not served by any registry). The stand-in SDK only ever calls onInterstitialFailedToLoad.
package com.appodeal.ads;

public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
