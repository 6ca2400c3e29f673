/*
 * Maps view-id roles to R.id values for radio and podcast rows, ad cells, the promo interstitial,
 * the player notification and the widget. Code finds views through these fields instead of through
 * R.id directly, so moving a role to another view means changing only the id here.
 */
package resources;

import com.brivano.etatsunis.R;

/**
 * View ids of the radio and podcast rows, ad cells, promo interstitial and player notification.
 */
public abstract class IdRes {
    /**
     * The ids in the ad cell layout are named on their own terms. Match each field to its view by
     * the id on the right, not by the field name.
     */
    public static int adCallToAction = R.id.tv_sponsored;
    public static int adChoices = R.id.native_ad_call_to_action;
    public static int adDescription = R.id.tv_description;
    public static int adIcon = R.id.native_icon_image;
    public static int adIconContainer = R.id.rl_image;
    public static int adMediaContainer = R.id.rl_view;
    public static int adNativeView = R.id.una;
    public static int adTitle = R.id.tv_titre;
    public static int close_button = R.id.close_button;
    public static int cta_button = R.id.cta_button;
    public static int description = R.id.description;
    public static int icon = R.id.icon;
    public static int message = R.id.message;
    public static int note = R.id.note;
    /**
     * These seven ids are the controls and texts of the player notification layout.
     */
    public static int notifIcon = R.id.notifIcon;
    public static int notifNext = R.id.notifNext;
    public static int notifPlayPause = R.id.notifPlayPause;
    public static int notifPrevious = R.id.notifPrevious;
    public static int notifStop = R.id.notifStop;
    public static int notifSubtitle = R.id.notifSubtitle;
    public static int notifTitle = R.id.notifTitle;
    /**
     * These twelve ids belong to the podcast row: title, logo, counts, and the favourite and
     * notification toggles.
     */
    public static int podcastCategories = R.id.podcastCategories;
    public static int podcastEpisodes = R.id.podcastEpisodes;
    public static int podcastFavoriteBox = R.id.podcastFavoriteBox;
    public static int podcastFavoriteIcon = R.id.podcastFavoriteIcon;
    public static int podcastFavorites = R.id.podcastFavorites;
    public static int podcastLogo = R.id.podcastLogo;
    public static int podcastNewEpisodes = R.id.podcastNewEpisodes;
    public static int podcastNewEpisodesBox = R.id.podcastNewEpisodesBox;
    public static int podcastNotifBox = R.id.podcastNotifBox;
    public static int podcastNotifButton = R.id.podcastNotifButton;
    public static int podcastTitle = R.id.podcastTitle;
    public static int podcastViews = R.id.podcastViews;
    public static int progress = R.id.progress;
    /**
     * The radio row's background role is the view with id sep_bas.
     */
    public static int radioBackground = R.id.sep_bas;
    /**
     * The radio row ids come from the cell layout's case_ and ll_ names. radioPlayBox is the only
     * one named after its role.
     */
    public static int radioCategories = R.id.case_categorie_radio;
    public static int radioLikeBox = R.id.ll_coeur_likes;
    public static int radioLikeIcon = R.id.case_img_like;
    public static int radioLikes = R.id.case_like_radio;
    public static int radioLogo = R.id.case_img_radio;
    public static int radioName = R.id.case_nom_radio;
    public static int radioPlayBox = R.id.radioPlayBox;
    public static int root_layout = R.id.root_layout;
    /**
     * The five stars are separate ids, one per star, so a rating is shown by setting each of them.
     */
    public static int star_1 = R.id.star_1;
    public static int star_2 = R.id.star_2;
    public static int star_3 = R.id.star_3;
    public static int star_4 = R.id.star_4;
    public static int star_5 = R.id.star_5;
    public static int subtitle = R.id.subtitle;
    public static int title = R.id.title;
    /**
     * widgetStack also exists in LayoutIds. There it is a layout id, and here it is a view id.
     */
    public static int widgetEmpty = R.id.widget_empty;
    public static int widgetItemName = R.id.widget_item_name;
    public static int widgetStack = R.id.widget_stack;
}
