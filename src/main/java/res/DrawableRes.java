package res;

import com.brivano.etatsunis.R;

/**
 * Background drawables of buttons, form fields and selected rows, and images of the podcast page,
 * song rows and ad rows.
 */
public abstract class DrawableRes {
    /**
     * These are resource ids, not loaded drawables. ad_icon is the launcher icon and comes from a
     * mipmap folder, not from the drawable one.
     */
    public static int button_active_bg = R.drawable.bt_timer_ok;
    public static int button_inactive_bg = R.drawable.bt_timer_cancel;
    public static int fieldBackground = R.drawable.et_pa_normal;
    public static int fieldErrorBackground = R.drawable.et_pa_rouge;
    public static int selected_background = R.drawable.selected_background;
    public static int ad_icon = R.mipmap.ic_launcher;
    public static int cloche = R.drawable.cloche;
    public static int cloche_blue = R.drawable.cloche_blue;
    public static int no_logo = R.drawable.no_logo;
    public static int song_placeholder = R.drawable.song_placeholder;
}
