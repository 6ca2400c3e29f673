/*
 * Maps string roles of the radio list and of the push, cast, player and Android Auto services to
 * string resource ids. Some roles are aliases of the same resource.
 */
package resources;

import com.brivano.etatsunis.R;

/**
 * String resources of the radio list, the push, cast and player services and Android Auto.
 */
public abstract class StringRes {
    /**
     * The default ad title is the app name resource.
     */
    public static int adDefaultTitle = R.string.app_name;
    public static int gestionApiUrl = R.string.link_api_gestion_app;
    /**
     * api_country and countryCode resolve to code_pays, and api_name and appCode resolve to
     * type_radio. Each pair changes together.
     */
    public static int api_country = R.string.code_pays;
    public static int api_name = R.string.type_radio;
    public static int appCode = R.string.type_radio;
    public static int auto_fav_title = R.string.auto_fav_title;
    public static int auto_root_title = R.string.auto_root_title;
    /**
     * The cast receiver id, the sender id and the notification channel id and name are read as
     * strings from resources.
     */
    public static int castAppId = R.string.receiver_application_id;
    public static int countryCode = R.string.code_pays;
    public static int episodeCount = R.string.episodeCount;
    public static int gcmSenderId = R.string.gcmSenderId;
    public static int newEpisodeCount = R.string.newEpisodeCount;
    public static int noFavorites = R.string.no_radios_favoris;
    public static int noRecent = R.string.no_radios_recentes;
    public static int notificationChannelId = R.string.notificationChannelId;
    public static int notificationChannelName = R.string.notificationChannelName;
    public static int notificationDefaultMessage = R.string.notificationDefaultMessage;
    public static int notificationMessageFormat = R.string.notificationMessageFormat;
    public static int notificationTitle = R.string.notificationTitle;
    public static int notifTeamText = R.string.notifTeamText;
    public static int notifTeamTitle = R.string.notifTeamTitle;
    /**
     * The player and push endpoints are string resources.
     */
    public static int playerApiUrl = R.string.player_api_url;
    public static int pushApiUrl = R.string.pushKey;
}
