package app.res;

import com.brivano.etatsunis.R;

/**
 * Colours of the cast buttons and of the alarm text on the detail page.
 */
public abstract class ColorRes {
    /**
     * alarm_off and alarm_on are the two colours the alarm text switches between on the detail
     * page.
     */
    public static int alarm_off = R.color.timer_off;
    public static int alarm_on = R.color.black;
    public static int cast_button = R.color.bleu;
    public static int cast_button_tint = R.color.cast_button_tint;
}
