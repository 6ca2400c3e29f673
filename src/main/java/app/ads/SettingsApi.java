package app.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.remote.ApiClient;
import app.remote.ApiException;

import java.util.HashMap;

/**
 * The app-management server: the app's parameters and its auto-promo campaign. Every answer
 * carries the ERROR / ERROR_MESSAGE / ERROR_CODE envelope.
 */
public class SettingsApi extends ApiClient {
    public SettingsApi(Context context, String username, String baseUrl) {
        super(context, username, baseUrl);
    }

    /**
     * POST param/get: the parameters, at the top level of the answer.
     */
    public ParamGestionApp fetchParams() throws ApiException {
        HashMap params = buildDefaultParams();
        String content = http.request(baseUrl + "param/get", params);
        // The error envelope is checked before the answer is parsed as parameters.
        checkResponse(content);
        return new Gson().fromJson(content, ParamGestionApp.class);
    }

    /**
     * POST autopromo/get: the campaign to promote now, under "campagne"; null when there is none.
     */
    public Campagne fetchAutoPromo() throws ApiException {
        HashMap params = buildDefaultParams();
        String content = http.request(baseUrl + "autopromo/get", params);
        checkResponse(content);
        JsonObject answer = new Gson().fromJson(content, JsonObject.class);
        // A missing key and an explicit JSON null both mean there is no campaign.
        if (!answer.has("campagne") || answer.get("campagne").isJsonNull()) {
            return null;
        }
        // Only the "campagne" sub-object is parsed, not the whole answer.
        return new Gson().fromJson(answer.get("campagne"), Campagne.class);
    }
}
