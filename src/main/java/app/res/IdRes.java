/*
 * Gives names to view ids of the app's R class for the screens to look views up by. Each field is
 * copied once from one R.id value when the class is initialised, and some R.id values are held by
 * more than one field. The fields are not final, so they are not compile-time constants and cannot
 * serve as switch case labels.
 */
package app.res;

import com.brivano.etatsunis.R;

/**
 * View ids of the episode player, radio detail and radio list pages, ad cells and the loading page.
 */
public abstract class IdRes {
    /**
     * ad_call_to_action holds R.id.tv_sponsored, while the id named native_ad_call_to_action is
     * held by ad_label; callers go by these field names, not by the id names.
     */
    public static int ad_call_to_action = R.id.tv_sponsored;
    public static int ad_description = R.id.tv_description;
    public static int ad_icon = R.id.native_icon_image;
    public static int ad_label = R.id.native_ad_call_to_action;
    public static int ad_media = R.id.native_media_admob;
    public static int ad_native_view = R.id.una;
    public static int ad_primary_layout = R.id.rl_view;
    public static int ad_secondary_layout = R.id.rl_image;
    public static int ad_title = R.id.tv_titre;
    public static int add_category_button = R.id.add_category_button;
    /**
     * alarm_icon and alarm_layout hold the same ids as Ids.row_alarm_icon and Ids.alarm_row, so
     * both classes reach the same views.
     */
    public static int alarm_icon = R.id.iv_alarm;
    public static int alarm_layout = R.id.ll_alarm;
    public static int alarm_text = R.id.tv_alarm_heure;
    public static int buffering_view = R.id.buffering_view;
    /**
     * cast_button and media_route_button hold the same id, so either one finds the same view.
     */
    public static int cast_button = R.id.media_route_button;
    public static int cast_container = R.id.cast_container;
    public static int categories_layout = R.id.ll_cats;
    public static int categories_text = R.id.tv_categories;
    public static int category_text = R.id.textView_nomCategorieAdd;
    public static int description = R.id.description;
    public static int emission_title = R.id.emission_title;
    public static int empty_text = R.id.empty_text;
    public static int expand_button = R.id.expand_button;
    public static int favorite_bar = R.id.favorite_bar;
    public static int first_category = R.id.first_category;
    public static int header_image = R.id.listEmptyImage;
    public static int header_layout = R.id.header_layout;
    public static int info_panel = R.id.info_panel;
    public static int like_counter = R.id.ll_like;
    public static int load_from_gallery = R.id.button_ok;
    public static int loading_view = R.id.loading_view;
    public static int logo = R.id.ci_logo;
    public static int logo_hint = R.id.textView_add_station;
    public static int logo_layout = R.id.rv_block_add_logo;
    public static int main_container = R.id.include_block_page_update_app;
    public static int main_layout = R.id.main_layout;
    public static int media_route_button = R.id.media_route_button;
    public static int notif_button = R.id.notif_button;
    public static int player_controls = R.id.player_controls;
    public static int player_view = R.id.player_view;
    public static int ad_slot_top = R.id.main_ad_top;
    public static int ad_slot_middle = R.id.main_ad_middle;
    public static int ad_slot_bottom = R.id.main_ad_bottom;
    public static int podcast_link_button = R.id.podcast_link_button;
    public static int podcast_title = R.id.podcast_title;
    public static int progress_bar = R.id.progress_bar;
    public static int progress_label = R.id.progress_label;
    public static int promo_action = R.id.ll_block_middle;
    public static int promo_content = R.id.ll_button;
    public static int promo_title = R.id.tv_loading_value;
    public static int promo_view = R.id.include_page_loading;
    public static int recycler_view = R.id.recycler_view;
    public static int report_layout = R.id.report_layout;
    public static int second_category = R.id.second_category;
    public static int seek_bar = R.id.seek_bar;
    public static int share_layout = R.id.share_layout;
    public static int start_button = R.id.start_button;
    public static int stop_button = R.id.stop_button;
    public static int swipe_refresh = R.id.swipe_refresh;
    /**
     * title holds R.id.title and title_text a different id, R.id.textView_nomRadio, so the two
     * find different views.
     */
    public static int title = R.id.title;
    public static int title_text = R.id.textView_nomRadio;
    public static int user_category = R.id.user_category;
    public static int video_container = R.id.video_container;
    public static int video_icon = R.id.video_icon;
}
