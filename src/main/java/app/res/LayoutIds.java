package app.res;

import com.brivano.etatsunis.R;

/**
 * Layouts inflated by the panels, the episode player, the detail page and the ad classes.
 */
public abstract class LayoutIds {
    /**
     * Field names differ from the layout names. auto_promo_item is cell_ads_bandeau and
     * native_ad_item is page_lecture_detail_native_admob.
     */
    public static int auto_promo_item = R.layout.cell_ads_bandeau;
    public static int city_search_layout = R.layout.city_search_layout;
    public static int dialog_logo_upload = R.layout.layer_alert_logo;
    public static int indicator_popup = R.layout.indicator_popup;
    public static int native_ad_item = R.layout.page_lecture_detail_native_admob;
    public static int stream_metadata_historic_layout = R.layout.popup_historique;
}
