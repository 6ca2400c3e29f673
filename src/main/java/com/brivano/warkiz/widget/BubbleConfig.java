package com.brivano.warkiz.widget;

import android.content.Context;
import android.graphics.Color;

/**
 * Colours and text size of the indicator bubble (and of its arrow under a custom content view).
 */
class BubbleConfig {
    Context context;
    int textSize;
    int textColor = Color.WHITE;
    int backgroundColor = Color.parseColor("#FF4081");

    BubbleConfig(Context context) {
        this.context = context;
        // 13 sp is converted once, at construction, with the scale in effect then.
        this.textSize = DensityUtils.spToPx(context, 13);
    }
}
