// Stands in for the Appodeal ad SDK's native ad container (com.appodeal.ads.nativead.NativeAdView,
// not served by any registry): a frame that takes the asset views and leaves them as they are. No
// ad is ever registered in it, since the stand-in SDK hands out none.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
    }

    public void setDescriptionView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setAdAttributionView(View view) {
    }

    public void setIconView(NativeIconView view) {
    }

    public void setMediaView(NativeMediaView view) {
    }

    public boolean registerView(NativeAd nativeAd) {
        return false;
    }
}
