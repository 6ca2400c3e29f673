// Stands in for the Appodeal ad SDK's native ad container (com.appodeal.ads.nativead.NativeAdView,
// not served by any registry): a frame that keeps the asset views it is given. No ad is ever
// registered in it, since the stand-in SDK hands out none.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdView extends FrameLayout {
    private View titleView;
    private View descriptionView;
    private View callToActionView;
    private View adAttributionView;
    private NativeIconView iconView;
    private NativeMediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescriptionView(View view) {
        descriptionView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setAdAttributionView(View view) {
        adAttributionView = view;
    }

    public void setIconView(NativeIconView view) {
        iconView = view;
    }

    public void setMediaView(NativeMediaView view) {
        mediaView = view;
    }

    public boolean registerView(NativeAd nativeAd) {
        return false;
    }
}
