/*
 * Wraps HttpClient for one backend. postRequest sends a POST that carries the device and app
 * fields built by buildDefaultParams. getRequest sends a bare GET by switching the shared
 * HttpClient's flags for one call. checkResponse turns a JSON error reply into an exception. Both
 * request methods log the underlying failure and throw a new Exception with an empty message, so
 * callers learn only that the call failed.
 */
package app.remote;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import app.res.ids.StringIds;

import java.util.HashMap;
import java.util.Locale;

public class ApiClient {
    public String baseUrl = "";
    public Context context;
    public HttpClient http;
    public String username = "";

    public ApiClient(Context context, String username, String baseUrl) {
        // The client starts with keep-alive on, and with HttpClient's defaults of POST plus the
        // "_locale" field.
        this.http = new HttpClient(context, true);
        this.context = context;
        this.username = username;
        this.baseUrl = baseUrl;
        if (baseUrl.startsWith("http://dev")) {
            Toast.makeText(this.context, "MODE DEV", Toast.LENGTH_SHORT).show();
        }
    }

    public void postRequest(String url) throws Exception {
        try {
            // The response body is discarded, so postRequest reports only success or failure.
            this.http.request(url, buildDefaultParams());
        } catch (Exception e) {
            Log.e("DEBUG", e.getMessage());
            throw new Exception("");
        }
    }

    /**
     * Temporarily switches to a plain GET without the locale field; settings are restored whether
     * or not the request succeeds.
     */
    public void getRequest(String url) throws Exception {
        // The flags live on the one HttpClient shared by both methods, so they are saved here and
        // restored in finally even when the request throws.
        HttpClient client = this.http;
        boolean wasLocale = client.sendLocale;
        boolean wasPost = client.usePost;
        try {
            client.sendLocale = false;
            client.usePost = false;
            client.requestUrl(url);
        } catch (Exception e) {
            Log.e("DEBUG", e.getMessage());
            throw new Exception("");
        } finally {
            client.sendLocale = wasLocale;
            client.usePost = wasPost;
        }
    }

    /**
     * Builds a fresh map on each call, and every value is a String because encodeParams casts each
     * value to String. "locale" is the full default locale such as "fr_FR", while HttpClient adds
     * its own "_locale" field holding only the language, such as "fr".
     */
    protected HashMap buildDefaultParams() {
        HashMap params = new HashMap();
        params.put("version_api", "4");
        params.put("username", this.username);
        params.put("os", "ANDROID");
        params.put("locale", Locale.getDefault().toString());
        params.put("package", this.context.getPackageName());
        params.put("android_version_code", String.valueOf(Build.VERSION.SDK_INT));
        params.put("version_consent", "2");
        try {
            // If the package lookup throws, "0.0.0" is sent and the request still goes out.
            params.put("version", String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode));
        } catch (Exception e) {
            params.put("version", "0.0.0");
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns normally only when the reply is non-empty, the parsed flag is unset and the message
     * is empty. For example, flag set with message "" and code 0 throws a plain Exception with the
     * default message, while code 5 throws ApiException with the raw, possibly empty, message and
     * code 5.
     */
    protected void checkResponse(String response) throws ApiException {
        try {
            com.obtalin.ravenesslibrary.gestionapp.objet.Error parsed = new Gson().fromJson(response, com.obtalin.ravenesslibrary.gestionapp.objet.Error.class);
            if (response.equals("")) {
                throw new Exception(this.context.getString(StringIds.defaultErrorMessage));
            }
            String errorMessage;
            if (!parsed.isERROR() && parsed.getERROR_MESSAGE().equals("")) {
                return;
            }
            errorMessage = parsed.getERROR_MESSAGE();
            if (errorMessage.equals("")) {
                errorMessage = this.context.getString(StringIds.defaultErrorMessage);
            }
            if (parsed.getERROR_CODE() != 0) {
                throw new ApiException(parsed.getERROR_MESSAGE(), parsed.getERROR_CODE());
            }
            throw new Exception(errorMessage);
        } catch (Throwable t) {
            // The caught object is rethrown unchanged, so a checked ApiException or Exception
            // reaches the caller with its original type even though only ApiException is declared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
