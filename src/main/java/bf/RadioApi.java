/*
 * Talks to the radio directory API and reports stream status. The constructor fixes the device
 * identifier and builds one HttpClient from baseUrl, apiKey and the parameters of buildParams.
 * Each fetch builds a URL from baseUrl, the identifier, the country and the device language, sends
 * it through that client and parses the reply with Gson. resolveStreams rewrites matching stream
 * URLs in place with a token fetched by a separate request.
 */
package bf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.objet.Ville;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.remote.HttpClient;

public class RadioApi {
    protected HttpClient client;
    protected Context context;
    protected String type;
    protected String baseUrl;
    public String imei;
    String apiKey = "";
    String appId = "";

    public RadioApi(Context context, String applicationType, String baseUrl, String apiKey, String appId, String imei) {
        this.context = context;
        // The ANDROID_ID fallback must be applied before buildParams runs below, because username
        // in those parameters is read from the imei field.
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        this.imei = imei;
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.appId=appId;
        this.type = applicationType;
        if (baseUrl.startsWith("http://dev")) {
            Toast.makeText(context, "ATTENTION POINTE SUR VERSION DEV API RADIO", Toast.LENGTH_SHORT).show();
        }

        // buildParams is evaluated once here, so its locale and version reflect the moment of
        // construction.
        client = new HttpClient(baseUrl, context, apiKey, buildParams());

    }


    // open.fm streams need a token, fetched from their API, appended to the URL
    public void resolveStreams(List radios) {

        // One try wraps both loops. The first failure, such as a reply without a url key, stops
        // every later stream from being rewritten, while entries already rewritten keep their
        // token.
        try {
            for (int r = 0; r < radios.size(); r++) {

                for (int s = 0; s < ((UneRadio) radios.get(r)).STREAMS.size(); s++) {
                    String streamUrl = ((UneRadio) radios.get(r)).STREAMS.get(s);
                    // Only URLs containing both "//stream-cdn" and ".open.fm/" are touched. The
                    // matching list entry is replaced by the same URL followed by "?t=" and the
                    // token.
                    if (streamUrl.contains("//stream-cdn") && (streamUrl.contains(".open.fm/"))) {
                        HashMap map = new HashMap();

                        map.put("fp", streamUrl);
                        String content = client.request("https://open.fm/api/user/token?fp=" + streamUrl, map);
                        JSONObject json = new JSONObject(content);
                        String url = json.getString("url");

                        String token = extractToken(url);

                        ((UneRadio) radios.get(r)).STREAMS.set(s, streamUrl + "?t=" + token);
                    }
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());

        }


    }


    public Categories fetchCategories(String country) throws IOException {
        try {
            // The language is read from the current configuration on every call, unlike the locale
            // in the client parameters.
            String url = baseUrl + "categorie/list/ANDROID/" + imei + "/" + country + "/" + context.getResources().getConfiguration().locale.getLanguage();
            HashMap map = new HashMap();

            String content = client.request(url, map);
            Gson gson = new Gson();
            return gson.fromJson(content, Categories.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null exception message is logged as "null"; the original exception is rethrown.
            String message = String.valueOf(ex.getMessage());
            Log.e("ERROR", message);
            throw ex;
        }


    }


    /**
     * Sends to whatever absolute URL is given, not one built from baseUrl, with only the package
     * name in the per-call map.
     */
    public String fetchUrl(String url) throws IOException {
        HashMap map = new HashMap();
        map.put("package", context.getPackageName());
        return client.request(url, map);

    }


    /**
     * version is the integer versionCode as text, or "0.0.0" when the package lookup fails.
     */
    protected HashMap buildParams() {
        HashMap map = new HashMap();
        map.put("username", imei);
        map.put("os", "ANDROID");
        map.put("os_version_sdk", String.valueOf(Build.VERSION.SDK_INT));
        map.put("locale", Locale.getDefault().toString());
        map.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("version", String.valueOf(info.versionCode));
        } catch (Exception ex) {
            map.put("version", "0.0.0");
            ex.printStackTrace();
        }

        return map;
    }


    /**
     * Parses the query of url into a map and returns the value of t, or null when there is no t
     * key. For the query a=1&t=xyz the map holds a→1 and t→xyz, and "xyz" is returned. A URL
     * without a query makes getQuery return null, and the split then throws NullPointerException.
     */
    public String extractToken(String url) throws URISyntaxException {

        URI uri = new URI(url);
        String query = uri.getQuery();
        Map map = new HashMap();
        for (String param : query.split("&")) {
            // Each parameter needs an "="; a bare key makes pair[1] throw. Only the first "="
            // splits, so a value may hold "=" (padding) or be empty.
            String pair[] = param.split("=", 2);
            map.put(pair[0], pair[1]);
        }
        return (String) map.get("t");
    }

    public TabVille fetchCities(String country, String search, String page) throws IOException {

        try {

            String url = baseUrl + "ville/list/" + imei + "/" + country + "/" + context.getResources().getConfiguration().locale.getLanguage() + "/" + page;

            HashMap map = new HashMap();
            map.put("search", search);
            // type is the applicationType from the constructor. Only the exact value "REGION" adds
            // region=1, here and in nearestCity.
            if (this.type.equals("REGION")) {
                map.put("region", "1");

            }

            String content = client.request(url, map);

            Gson gson = new Gson();
            return gson.fromJson(content, TabVille.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());
            throw ex;
        }


    }

    public Ville nearestCity(String country, String lat, String lon) throws IOException {
        try {

            String url = baseUrl + "ville/nearest/" + imei + "/" + country + "/" + context.getResources().getConfiguration().locale.getLanguage();

            HashMap map = new HashMap();
            map.put("latitude", lat);
            map.put("longitude", lon);
            if (this.type.equals("REGION")) {
                map.put("region", "1");
            }

            String content = client.request(url, map);

            Gson gson = new Gson();
            return gson.fromJson(content, Ville.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());
            throw ex;
        }
    }

    /**
     * The reply is not read, so only an exception from request reaches the caller.
     */
    public void reportError(int idRadio, String message, String url_stream) throws IOException {
        String url = baseUrl + "set_error/ANDROID/" + idRadio;

        HashMap map = new HashMap();
        map.put("message", message);
        map.put("url_stream", url_stream);
        map.put("imei", imei);

        client.request(url, map);
    }

    public void reportUrlOk(String idRadio, String url_stream) throws IOException {
        String url = baseUrl + "set_url_ok/ANDROID/" + idRadio;

        HashMap map = new HashMap();
        map.put("url_stream", url_stream);
        map.put("imei", imei);

        client.request(url, map);
    }


}
