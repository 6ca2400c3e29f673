// Stands in for the Appodeal ad SDK's banner view (com.appodeal.ads.BannerView, not served by any
// registry): an empty frame, as no banner is ever loaded into it.
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }
}
