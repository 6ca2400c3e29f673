/*
 * Maps drawable and mipmap resource ids to roles of list rows, promo stars and the player
 * notification. The ids are held as mutable static ints.
 */
package resources;

import com.brivano.etatsunis.R;

/**
 * Backgrounds of the like box and of the notification toggle in list rows, and images of the list
 * rows, promo stars and player notification.
 */
public abstract class DrawableRes {
    /**
     * The four like-box backgrounds cover two states. The plain name is neither liked nor
     * selected. "Liked" adds the liked state, "Selected" adds the playing one, and
     * likeBoxSelectedLiked has both.
     */
    public static int likeBox = R.drawable.bt_coeur_likes_unliked_unplaying;
    public static int likeBoxLiked = R.drawable.bt_coeur_likes_liked_unplaying;
    public static int likeBoxSelected = R.drawable.bt_coeur_likes_unliked_playing;
    public static int likeBoxSelectedLiked = R.drawable.bt_coeur_likes_liked_playing;
    public static int notifOff = R.drawable.notif_off;
    public static int notifOn = R.drawable.notif_on;
    /**
     * appLogo is the launcher icon, the same resource as res.DrawableRes.ad_icon.
     */
    public static int appLogo = R.mipmap.ic_launcher;
    public static int defaultLogo = R.mipmap.note_carre_gris;
    public static int favoriteOff = R.drawable.favorite_off;
    public static int favoriteOn = R.drawable.favorite_on;
    public static int icClose = R.drawable.ic_close;
    public static int icLoading = R.drawable.ic_loading;
    public static int icNext = R.drawable.ic_next;
    public static int icNotification = R.drawable.ic_notification;
    public static int icPause = R.drawable.ic_pause;
    public static int icPlay = R.drawable.ic_play;
    public static int icPrevious = R.drawable.ic_previous;
    public static int icStop = R.drawable.ic_stop;
    /**
     * like, liked and likeSelected are mipmaps, while the play-control icons above are drawables.
     */
    public static int like = R.mipmap.like_rose_on;
    public static int liked = R.mipmap.like_blanc_on_s;
    public static int likeSelected = R.mipmap.like_noir_on;
    public static int playingLogo = R.mipmap.liste_son_on;
    /**
     * Each of the five star views in IdRes, star_1 to star_5, takes either the empty or the full
     * star.
     */
    public static int star_empty = R.drawable.star_empty;
    public static int star_full = R.drawable.star_full;
}
