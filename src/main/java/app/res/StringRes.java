/*
 * Names string resource ids for the player, detail and list screens, each copied from one R.string
 * value when the class is initialised. They are ids, so callers pass them to getString or to a
 * setText(int) overload, as PlayerControls does with controls_play and controls_pause.
 */
package app.res;

import com.brivano.etatsunis.R;

/**
 * String resources of the player, detail and list pages and of the ad classes.
 */
public abstract class StringRes {
    public static int add_logo = R.string.ajout_logo;
    public static int api_client_label = R.string.link_api_gestion_app;
    public static int api_list_type = R.string.api_list_type;
    public static int app_link = R.string.app_link;
    public static int app_name = R.string.app_name;
    public static int change_logo = R.string.modify_logo;
    public static int controls_pause = R.string.controls_pause;
    /**
     * controls_play holds R.string.play, not an id named controls_play.
     */
    public static int controls_play = R.string.play;
    public static int error_loading = R.string.error_loading;
    public static int error_radio_list = R.string.error_radio_list;
    /**
     * list_title holds R.string.code_pays, the same resource as ci.StringRes.countryCode;
     * list_type holds R.string.type_radio, the same as ci.StringRes.appCode.
     */
    public static int list_title = R.string.code_pays;
    public static int list_type = R.string.type_radio;
    public static int logo_wait_image_url = R.string.logo_wait_image_url;
    public static int pay_free_trial = R.string.pay_free_trial;
    public static int ad_sdk_key = R.string.applovin_sdk_key;
    public static int podcast_followed = R.string.podcast_followed;
    public static int podcast_unfollowed = R.string.podcast_unfollowed;
    public static int radio_api_url = R.string.radio_api_url;
    public static int radio_service_url = R.string.radio_service_url;
    public static int receiver_application_id = R.string.receiver_application_id;
    public static int share_footer = R.string.share_footer;
    public static int share_text = R.string.share_emission_text;
    public static int uploading = R.string.uploading;
}
