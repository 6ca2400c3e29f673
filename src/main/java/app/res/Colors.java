/*
 * Static fields that map panel colour names to colour resource ids. Each holds an id, not a colour
 * value.
 */
package app.res;

import com.brivano.etatsunis.R;

/**
 * Text colours of the panels in app.ui.panels.
 */
public abstract class Colors {
    public static int gray = R.color.gray;
    public static int highlighted = R.color.bleu;
    public static int podcast_green = R.color.podcast_green;
    public static int inactive = R.color.gris_menu_inactif;
    public static int white_transparent = R.color.white_transparent;
}
