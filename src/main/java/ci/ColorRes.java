package ci;

import com.brivano.etatsunis.R;

/**
 * Colours of the main list's pull-to-refresh spinner.
 */
public abstract class ColorRes {
    /**
     * The four colours of the refresh spinner. highlight reuses the like-text colour.
     */
    public static int accent = R.color.accent;
    public static int highlight = R.color.textLvLikeRadioOn;
    public static int primary = R.color.primary;
    public static int secondary = R.color.secondary;
}
