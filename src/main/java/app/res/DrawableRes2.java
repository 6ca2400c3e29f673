/*
 * Static fields that give icon drawable and mipmap resource ids short names. Most come in
 * highlighted/normal or on/off pairs, one for each of the two states of a control.
 */
package app.res;

import com.brivano.etatsunis.R;

/**
 * Icons of the navigation bar, the alarm and timer header, counters and detail pages.
 */
public abstract class DrawableRes2 {
    /**
     * These are plain static ints, not final. Each holds a resource id that code can reassign, and
     * reading one gives the id, not the image.
     */
    public static int add_highlighted_icon = R.mipmap.menu_add_on;
    public static int add_normal_icon = R.mipmap.menu_add_off;
    public static int alarm_highlighted_icon = R.mipmap.alarm_on;
    public static int alarm_normal_icon = R.mipmap.alarm_menu;
    public static int alarm_off = R.mipmap.alarm_mini;
    public static int alarm_on = R.mipmap.alarm_mini_on;
    public static int annonces_encours_off = R.drawable.annonces_encours_off;
    public static int annonces_encours_on = R.drawable.annonces_encours_on;
    public static int app_icon = R.mipmap.ic_launcher;
    public static int app_manager = R.drawable.app_manager;
    public static int back_highlighted_icon = R.mipmap.menu_note_on;
    public static int back_normal_icon = R.mipmap.menu_note_off;
    /**
     * default_logo and logo_placeholder are separate ids, so the two fallback images can differ.
     */
    public static int default_logo = R.mipmap.image_ajout_bleu;
    public static int list_highlighted_icon = R.mipmap.house;
    public static int list_normal_icon = R.mipmap.house_gris;
    /**
     * liked_icon and unliked_icon form an on/off pair like the others, though they are named by
     * state rather than highlighted/normal.
     */
    public static int liked_icon = R.mipmap.like_rose_player_on;
    public static int logo_placeholder = R.mipmap.note_carre_gris;
    public static int menu_normal_icon = R.mipmap.liste_gris;
    public static int unliked_icon = R.mipmap.like_rose_player_off;
    public static int row_timer_highlighted_icon = R.mipmap.timer;
    public static int row_timer_normal_icon = R.mipmap.timer_off;
    public static int search_highlighted_icon = R.mipmap.menu_search_on;
    public static int search_normal_icon = R.mipmap.menu_search_off;
}
