package resources;

import com.brivano.etatsunis.R;

/**
 * Backgrounds of the like box and of the notification toggle in list rows.
 */
public abstract class DrawableRes {
    public static int likeBox = R.drawable.bt_coeur_likes_unliked_unplaying;
    public static int likeBoxLiked = R.drawable.bt_coeur_likes_liked_unplaying;
    public static int likeBoxSelected = R.drawable.bt_coeur_likes_unliked_playing;
    public static int likeBoxSelectedLiked = R.drawable.bt_coeur_likes_liked_playing;
    public static int notifOff = R.drawable.notif_off;
    public static int notifOn = R.drawable.notif_on;
}
