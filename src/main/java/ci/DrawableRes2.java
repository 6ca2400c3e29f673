package ci;

import com.brivano.etatsunis.R;

/**
 * Images of the player buttons, the promo call-to-action and the notification.
 */
public abstract class DrawableRes2 {
    public static int albumArtPlaceholder = R.drawable.album_art_placeholder;
    public static int ctaIcon = R.drawable.cta_icon;
    /**
     * favoriteOff and favoriteOn are the two states of the favourite button.
     */
    public static int favoriteOff = R.drawable.favorite_off;
    public static int favoriteOn = R.drawable.favorite_on;
    // MainActivity shows iconPause while stopped and iconPlay while playing: each holds the image
    // of what a tap then does.
    public static int iconPause = R.drawable.icon_play;
    public static int iconPlay = R.drawable.icon_pause;
    public static int notificationIcon = R.drawable.notification_icon;
}
