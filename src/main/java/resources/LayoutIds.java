/*
 * Maps layout roles to R.layout ids for radio and podcast rows, ad cells, the interstitial, the
 * player notification and the widget.
 */
package resources;

import com.brivano.etatsunis.R;

/**
 * Row and ad cell layouts of the radio list, promo interstitial and player notification layouts.
 */
public abstract class LayoutIds {
    /**
     * adItem uses cell_loading, the same layout as res.LayoutIds.list_loading.
     */
    public static int adItem = R.layout.cell_loading;
    public static int bannerAd = R.layout.cell_ads;
    public static int inter_fullscreen = R.layout.inter_fullscreen;
    public static int inter_popup = R.layout.inter_popup;
    /**
     * There are two ad cell layouts: cell_ads for banners and cell_ads_admob for native ads.
     */
    public static int nativeAd = R.layout.cell_ads_admob;
    public static int notificationPlayer = R.layout.notification_player;
    public static int notifTeamItem = R.layout.notif_team_item;
    public static int podcastItem = R.layout.podcast_item;
    public static int radioItem = R.layout.cell_radio;
    public static int widgetItem = R.layout.widget_item;
    public static int widgetStack = R.layout.widget_stack;
}
