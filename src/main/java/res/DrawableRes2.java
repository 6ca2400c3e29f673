package res;

import com.brivano.etatsunis.R;

/**
 * Images of the podcast page, song rows and ad rows.
 */
public abstract class DrawableRes2 {
    public static int ad_icon = R.mipmap.ic_launcher;
    public static int cloche = R.drawable.cloche;
    public static int cloche_blue = R.drawable.cloche_blue;
    public static int no_logo = R.drawable.no_logo;
    public static int song_placeholder = R.drawable.song_placeholder;
}
