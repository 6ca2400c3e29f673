package com.brivano.warkiz.widget;

import android.content.Context;

/**
 * Converts dp and sp to pixels for the seek bar's indicator views.
 */
class DensityUtils {

    static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 13 at 2.625 gives
        // 34.125 + 0.5, which truncates to 34.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
