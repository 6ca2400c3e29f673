// Stands in for the Appodeal ad SDK's native ad icon view (com.appodeal.ads.nativead.NativeIconView,
// not served by any registry): an empty frame.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeIconView extends FrameLayout {
    public NativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
