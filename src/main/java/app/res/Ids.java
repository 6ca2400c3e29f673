/*
 * Holds the view ids the panels in app.ui.panels read with findViewById, each field copied from
 * one R.id value when the class is initialised. PlayerControls takes its eight controls_ ids from
 * here. Two fields share an id with IdRes: row_alarm_icon and alarm_row.
 */
package app.res;

import com.brivano.etatsunis.R;

/**
 * View ids looked up by the panels in app.ui.panels.
 */
public abstract class Ids {
    public static int action_view = R.id.tv_value;
    public static int add_button = R.id.menu_rl_ajouter;
    public static int add_icon = R.id.menu_iv_ajouter;
    public static int alarm_button = R.id.menu_rl_timer;
    /**
     * alarm_count_view holds R.id.menu_iv_timer_nb, with the same stem as alarm_button's
     * R.id.menu_rl_timer, while timer_label below holds a different id, R.id.tv_timer_nb.
     */
    public static int alarm_count_view = R.id.menu_iv_timer_nb;
    public static int alarm_icon = R.id.menu_iv_timer;
    public static int alarm_label = R.id.tv_alarm_nb;
    public static int alarm_row = R.id.ll_alarm;
    public static int close_button = R.id.iv_close;
    public static int back_icon = R.id.menu_iv_detail;
    public static int background_view = R.id.ll_value;
    public static int chart_recycler_view = R.id.rv_histo;
    /**
     * PlayerControls looks these up in its constructor, so each button id must exist under the
     * root view it is given, or the setOnClickListener call on that view throws
     * NullPointerException.
     */
    public static int controls_close = R.id.controls_close;
    public static int controls_fullscreen = R.id.controls_fullscreen;
    public static int controls_menu = R.id.controls_menu;
    public static int controls_menu_close = R.id.controls_menu_close;
    public static int controls_more = R.id.controls_more;
    public static int controls_play = R.id.controls_play;
    public static int controls_playlist = R.id.controls_playlist;
    public static int controls_share = R.id.controls_share;
    public static int date_view = R.id.date_view;
    public static int details_layout = R.id.details_layout;
    public static int duration_view = R.id.duration_view;
    public static int icon_view = R.id.imageView_liked;
    /**
     * indicator1 to indicator6 hold, in order, the ids whose stems match list_button,
     * nav_back_button, add_button, alarm_button, search_button and menu_button; for example,
     * menu_iv_musique_active_bar pairs with menu_rl_musique.
     */
    public static int indicator1 = R.id.menu_iv_musique_active_bar;
    public static int indicator2 = R.id.menu_iv_detail_active_bar;
    public static int indicator3 = R.id.menu_iv_ajouter_active_bar;
    public static int indicator4 = R.id.menu_iv_timer_active_bar;
    public static int indicator5 = R.id.menu_iv_search_active_bar;
    public static int indicator6 = R.id.menu_iv_privacy_active_bar;
    public static int label_view = R.id.textView_nbLike;
    public static int list_button = R.id.menu_rl_musique;
    public static int list_icon = R.id.menu_iv_musique;
    public static int loading_spinner = R.id.loading_spinner;
    public static int menu_button = R.id.menu_rl_privacy;
    public static int menu_icon = R.id.menu_iv_privacy;
    public static int nav_back_button = R.id.menu_rl_detail;
    public static int podcasts_indicator = R.id.podcasts_indicator;
    public static int podcasts_label = R.id.podcasts_label;
    public static int podcasts_tab = R.id.podcasts_tab;
    public static int radios_indicator = R.id.radios_indicator;
    public static int radios_label = R.id.radios_label;
    public static int radios_tab = R.id.radios_tab;
    public static int row_alarm_icon = R.id.iv_alarm;
    public static int search_button = R.id.menu_rl_search;
    public static int search_icon = R.id.menu_iv_search;
    public static int search_input = R.id.search_input;
    public static int timer_icon = R.id.iv_timer;
    public static int timer_label = R.id.tv_timer_nb;
    public static int timer_row = R.id.ll_timer;
    public static int title_view = R.id.tv_libelle;
    public static int view_count_view = R.id.view_count_view;
}
