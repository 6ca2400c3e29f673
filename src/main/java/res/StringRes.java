/*
 * Maps string roles of the podcast, alarm, menu and form pages to string resource ids. Several
 * roles share one resource, so editing that resource changes every role that points at it.
 */
package res;

import com.brivano.etatsunis.R;

/**
 * String resources of the podcast, alarm, menu and form pages and of the list adapters.
 */
public abstract class StringRes {
    /**
     * The ad label is the same resource as the app name.
     */
    public static int ad_label = R.string.app_name;
    public static int addRadio = R.string.ajouter_la_radio;
    public static int addRadioError = R.string.erreur_ajout;
    public static int addRadioOk = R.string.demande_envoye;
    public static int alarm_days = R.string.repeat;
    public static int alarm_radio = R.string.radio_station;
    public static int all_categories = R.string.all_categories;
    /**
     * resources.StringRes.gestionApiUrl points at this same resource.
     */
    public static int gestionApiUrl = R.string.link_api_gestion_app;
    /**
     * apiSource, categories_query and radio_list_language all resolve to the code_pays resource.
     */
    public static int apiSource = R.string.code_pays;
    public static int categories_query = R.string.code_pays;
    public static int chooseCategory = R.string.categorie;
    public static int chooseCountry = R.string.pays;
    public static int detail_Notif_active = R.string.detail_Notif_active;
    public static int detail_notif_desactive = R.string.detail_notif_desactive;
    public static int detailEmissionCount = R.string.detailEmissionCount;
    public static int detailNewEmission = R.string.detailNewEmission;
    /**
     * The span count is held as a string resource, not an integer one, so it comes back as text.
     */
    public static int grid_span_count = R.string.gridview_nb_case_categorie_selection;
    /**
     * listMode and radio_list_country both resolve to the type_radio resource.
     */
    public static int listMode = R.string.type_radio;
    public static int media_audio = R.string.media_audio;
    public static int media_audio_video = R.string.media_audio_video;
    public static int media_video = R.string.media_video;
    public static int menu_history = R.string.listened_titles;
    public static int menu_night_mode = R.string.menu_night_mode;
    public static int option_disabled = R.string.option_disabled;
    public static int option_enabled = R.string.option_enabled;
    public static int podcastAdded = R.string.podcastAdded;
    /**
     * privacy_url and terms_url are links kept as string resources.
     */
    public static int privacy_url = R.string.privacy_url;
    public static int radio_list_country = R.string.type_radio;
    public static int radio_list_language = R.string.code_pays;
    public static int sending = R.string.envoi_en_cours;
    public static int share_chooser_title = R.string.share_chooser_title;
    public static int share_text = R.string.share_text;
    public static int terms_url = R.string.terms_url;
    public static int updateRadio = R.string.update_radio;
}
