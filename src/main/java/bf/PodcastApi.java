/*
 * Wraps the podcast endpoints of the remote API. Each method appends a path to baseUrl, starts
 * from buildDefaultParams and adds its own parameters, then sends them with http.request.
 * checkResponse runs on every reply before anything is parsed. Where a result is needed, Gson
 * turns the same reply text into the matching radiolib object. The country given to the
 * constructor is sent with the category listing and the search.
 */
package bf;

import android.content.Context;

import com.google.gson.Gson;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Emissions;
import com.radios.radiolib.objet.NbNotif;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.PodcastEmission;
import com.radios.radiolib.objet.Podcasts;
import com.radios.radiolib.objet.Total;

import app.remote.ApiClient;
import app.remote.ApiException;

import java.util.HashMap;

public class PodcastApi extends ApiClient {
    /**
     * Set only in the constructor. fetchCategories sends it as paysManuel and searchPodcasts sends
     * it as country.
     */
    String country;

    public PodcastApi(Context ctx, String username, String baseUrl, String country) {
        super(ctx,username,baseUrl);
        this.country = country;
    }



    /**
     * Returns the first podcast of the parsed list. A reply whose list is empty makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Podcast addPodcastToCategory(Podcast p, CategoriePodcast cat) throws ApiException {
        String url = baseUrl + "categorie/add_to_podcast_user/" + p.id + "/" + cat.id;

        HashMap map = buildDefaultParams();

        String content = http.request(url, map);
        checkResponse(content);

        Gson gson = new Gson();
        Podcasts list = gson.fromJson(content, Podcasts.class);
        return list.podcasts.get(0);
    }

    /**
     * The feed address travels in the link parameter, not in the path. As in addPodcastToCategory,
     * the first podcast of the reply is returned.
     */
    public Podcast addPodcast(String urlFlux) throws ApiException {
        String url = baseUrl + "podcast/add";

        HashMap map = buildDefaultParams();
        map.put("link", urlFlux);

        String content = http.request(url, map);
        checkResponse(content);


        Gson gson = new Gson();
        Podcasts list = gson.fromJson(content, Podcasts.class);
        return list.podcasts.get(0);
    }



    /**
     * Only the check matters here; the reply body is not parsed.
     */
    public void addEmissionView(Emission e) throws ApiException {
        String url = baseUrl + "emission/add_vue/" + e.id;

        String content = http.request(url, buildDefaultParams());

        checkResponse(content);
    }

    public CategoriesPodcast fetchCategories() throws ApiException {
        String url = baseUrl + "categorie/get_all_with_nb_podcast";

        HashMap map = buildDefaultParams();
        map.put("paysManuel", country);

        String content = http.request(url, map);

        checkResponse(content);

        Gson gson = new Gson();

        return gson.fromJson(content, CategoriesPodcast.class);
    }

    /**
     * mediaType must not be null, since equals is called on it. "AUDIO" adds onlyAudio and "VIDEO"
     * adds onlyVideo. Any other value, such as "AUDIO_VIDEO", adds neither. orderByPopularity is
     * sent as "1" only when orderByPop is true; otherwise the key is left out rather than set to
     * "0".
     */
    public Emissions fetchEmissions(String id, String type, String dateLancement, boolean orderByPop, String mediaType) throws ApiException {
        String url = baseUrl + "emission/list/" + type + "/" + id;

        HashMap map = buildDefaultParams();
        if (orderByPop) map.put("orderByPopularity", "1");
        if (mediaType.equals("AUDIO")) map.put("onlyAudio", "1");
        else if (mediaType.equals("VIDEO"))  map.put("onlyVideo", "1");
        map.put("dateLancementApp", dateLancement);

        String content = http.request(url, map);
        checkResponse(content);

        Gson gson = new Gson();
        return gson.fromJson(content, Emissions.class);
    }



    public NbNotif fetchNotifCount() throws ApiException {
        String url = baseUrl + "notif/count";
        HashMap map = buildDefaultParams();

        String content = http.request(url, map);

        checkResponse(content);

        return new Gson().fromJson(content, NbNotif.class);
    }

    public PodcastEmission fetchPodcastEmission(String podcastId, String emissionId) throws ApiException {
        String url = baseUrl + "notif/get_podcast_emission/" + podcastId + "/" + emissionId;

        HashMap map = buildDefaultParams();
        String content = http.request(url, map);

        checkResponse(content);

        Gson gson = new Gson();
        return gson.fromJson(content, PodcastEmission.class);
    }



    /**
     * A non-empty idPodcast wins: favoris and search are then not sent at all. For example,
     * idPodcast "42" with search "jazz" sends id_podcast=42 and no search key. idPodcast and
     * mediaType must not be null. categorie is added only for a non-null categ, and
     * sortedWithFavoritesFirst is always "0".
     */
    public Podcasts searchPodcasts(String mySubscriptions, String search, boolean onlyFavorites, String dateLancement, String idPodcast, String mediaType, CategoriePodcast categ) throws ApiException {

        String url = baseUrl + "podcast/search/all/" + mySubscriptions;

        HashMap map = buildDefaultParams();
        if (!idPodcast.isEmpty()) {
            map.put("id_podcast", idPodcast);
        } else {
            if (onlyFavorites) map.put("favoris", "1");
            map.put("search", search);
        }
        map.put("dateLancementApp", dateLancement);

        map.put("country", this.country);
        if (categ != null) map.put("categorie", String.valueOf(categ.id));
        if (mediaType.equals("AUDIO")) map.put("onlyAudio", "1");
        else if (mediaType.equals("VIDEO")) map.put("onlyVideo", "1");
        map.put("sortedWithFavoritesFirst", "0");
        String content = http.request(url, map);

        checkResponse(content);

        Gson gson = new Gson();

        return gson.fromJson(content, Podcasts.class);
    }

    public Total fetchTotal() throws ApiException {

        String url = baseUrl + "favoris/tt/0";
        HashMap map = buildDefaultParams();

        String content = http.request(url, map);

        checkResponse(content);

        return new Gson().fromJson(content, Total.class);
    }

    /**
     * value picks the endpoint: true calls favoris/add with p.id, false calls favoris/remove. The
     * reply is checked but not parsed.
     */
    public void setFavorite(Podcast p, boolean value) throws ApiException {
        String url = value ? baseUrl + "favoris/add/" + p.id : baseUrl + "favoris/remove/" + p.id;

        String content = http.request(url, buildDefaultParams());

        checkResponse(content);
    }

    public void setGcmId(String token) throws ApiException {
        String url = baseUrl + "user/set_gcm_register_id";

        HashMap map = buildDefaultParams();
        map.put("gcm_register_id", token);

        String content = http.request(url, map);

        checkResponse(content);
    }

    public void setNotifFavorite(Podcast p, boolean notif) throws ApiException {
        String url = notif ? baseUrl + "favoris/add/" + p.id : baseUrl + "notif/remove/" + p.id;
        String content = http.request(url, buildDefaultParams());

        checkResponse(content);
    }



}
