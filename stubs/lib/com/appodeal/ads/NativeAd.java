// Stands in for the Appodeal ad SDK's native ad (com.appodeal.ads.NativeAd, not served by any
// registry): the texts the app shows. The stand-in SDK never hands one out.
package com.appodeal.ads;

public interface NativeAd {
    String getTitle();

    String getDescription();

    String getCallToAction();
}
