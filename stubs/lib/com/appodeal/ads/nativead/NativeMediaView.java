// Stands in for the Appodeal ad SDK's native ad media view (com.appodeal.ads.nativead.NativeMediaView,
// not served by any registry): an empty frame.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {
    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
