/*
 * Names string resources for the main activity. Some fields share one resource: countryCode and
 * cityLoaderArgument both hold R.string.code_pays, and appCode holds R.string.type_radio.
 */
package ci;

import com.brivano.etatsunis.R;

/**
 * String resources read by the main activity and its panels.
 */
public abstract class StringRes {
    public static int gestionApiUrl = R.string.link_api_gestion_app;
    public static int allCategories = R.string.all_categories;
    public static int appCode = R.string.type_radio;
    public static int appName = R.string.app_name;
    public static int channelName = R.string.channelName;
    public static int cityLoaderArgument = R.string.code_pays;
    /**
     * gridColumns is a string resource, so the column count is read as text.
     */
    public static int gridColumns = R.string.gridColumns;
    public static int noCity = R.string.noCity;
    public static int notificationText = R.string.notificationText;
    public static int notificationTitle = R.string.notificationTitle;
    /**
     * podcastApiUrl holds R.string.podcastKey, an id with a different name.
     */
    public static int podcastApiUrl = R.string.podcastKey;
    public static int pricePeriod = R.string.pricePeriod;
    public static int privacyUrl = R.string.privacy_url;
    public static int searchPodcastsHint = R.string.searchPodcastsHint;
    public static int searchRadiosHint = R.string.searchRadiosHint;
    public static int countryCode = R.string.code_pays;
    public static int shareLink = R.string.shareLink;
    public static int shareMessage = R.string.shareMessage;
    public static int termsUrl = R.string.terms_url;
}
