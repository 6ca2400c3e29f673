// Stands in for the Appodeal ad SDK's native ad listener (com.appodeal.ads.NativeCallbacks, not
// served by any registry). The stand-in SDK only ever calls onNativeFailedToLoad.
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeShowFailed(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);

    void onNativeExpired();
}
