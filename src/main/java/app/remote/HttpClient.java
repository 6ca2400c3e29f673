/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as one string. request
 * and requestUrl both go through execute, which checks connectivity, may add a language field,
 * URL-encodes the form fields and sets the headers. It then either writes the fields as a POST
 * body or issues a GET with no body. The public flags are read on every call, so callers such as
 * get change them for one request and restore them. Any failure is logged and replaced by a
 * generic Exception that is rethrown without being declared.
 */
package app.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import app.res.ids.StringIds;

public class HttpClient {
    public boolean keepAlive;
    public boolean sendLocale;
    public String cookie;
    public boolean followRedirects;
    public boolean usePost;
    private ConnectivityManager connectivity;
    private Context context;
    public int timeoutMs;
    private String userAgent;
    /**
     * Fields merged by request into every caller map; empty unless the four-argument constructor
     * supplied them.
     */
    private HashMap defaultParams = new HashMap();

    /**
     * A client whose every request also carries defaultParams. The requests take absolute URLs,
     * so baseUrl is not used; apiKey is not sent.
     */
    public HttpClient(String baseUrl, Context context, String apiKey, HashMap defaultParams) {
        // Takes the two-argument defaults with keep-alive on, then keeps the map by reference.
        this(context, true);
        this.defaultParams = defaultParams;
    }

    public HttpClient(Context context, boolean keepAlive) {
        this.cookie = "";
        this.followRedirects = false;
        this.sendLocale = true;
        this.usePost = true;
        this.keepAlive = false;
        this.timeoutMs = 30000;
        // Permits every operation under the calling thread's StrictMode policy, so network I/O on
        // that thread, including the main thread, is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.keepAlive = keepAlive;
        // Appends ";" to the system agent string; if the property is unset, concatenation yields
        // "null;".
        this.userAgent = System.getProperty("http.agent") + ";";
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
    }

    /**
     * Decompresses only when Content-Encoding is exactly "gzip". Lines are joined with no
     * separator, so a body "a\nb" comes back as "ab". Bytes are decoded with the platform default
     * charset.
     */
    public static String readResponse(InputStream response, HttpURLConnection connection) throws IOException {
        InputStream decoded = "gzip".equals(connection.getContentEncoding()) ? new GZIPInputStream(response) : response;
        StringBuilder responseBuilder = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(decoded));
        while (true) {
            String output = br.readLine();
            if (output == null) {
                break;
            }
            responseBuilder.append(output);
        }
        String responseText = responseBuilder.toString();
        br.close();
        return responseText;
    }

    public String requestUrl(String url) {
        // Sends no caller fields, but execute still adds "_locale" when sendLocale is set.
        return execute(url, new HashMap(), new HashMap());
    }

    public String request(String url, HashMap params) {
        // Defaults never overwrite the caller's keys, and the caller's map is changed in place.
        // For example, caller {a=1} with defaults {a=x, b=2} becomes {a=1, b=2}.
        for (Object key : defaultParams.keySet()) {
            params.putIfAbsent(key, defaultParams.get(key));
        }
        return execute(url, params, new HashMap());
    }

    public String get(String url) {
        boolean wasPost = this.usePost;
        // Forces GET for this one call; finally restores the previous method even if the request
        // throws.
        this.usePost = false;
        try {
            return requestUrl(url);
        } finally {
            this.usePost = wasPost;
        }
    }

    public String execute(String url, HashMap post, HashMap arrayPost) {
        try {
            HttpURLConnection con = null;
            try {
                // This exception is caught below like any other, so callers see only the generic
                // message.
                if (!isNetworkAvailable()) {
                    throw new Exception(this.context.getString(StringIds.noConnectionMessage));
                }
                if (this.sendLocale) {
                    // Writes into the caller's map, adding just the language code, such as "en".
                    post.put("_locale", this.context.getResources().getConfiguration().locale.getLanguage());
                }
                String params = encodeParams(post, arrayPost);
                Log.i("MY_DEBUG", url + "?" + params);
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setReadTimeout(this.timeoutMs);
                con.setConnectTimeout(this.timeoutMs);
                // HttpURLConnection follows redirects on its own only within the same protocol, so
                // the manual branch below sees redirects such as http to https.
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("Accept-Encoding", "gzip");
                con.setRequestProperty("Content-Encoding", "gzip");
                con.setRequestProperty("User-Agent", this.userAgent);
                con.setRequestProperty("Accept-Language", this.context.getResources().getConfiguration().locale.getLanguage());
                if (this.keepAlive) {
                    con.setRequestProperty("Connection", "keep-alive");
                }
                if (!this.cookie.isEmpty()) {
                    con.setRequestProperty("Cookie", this.cookie);
                }
                Log.i("MY_DEBUG", "isPost=" + this.usePost);
                if (this.usePost) {
                    con.setRequestMethod("POST");
                    // setDoOutput is required before getOutputStream; the body is the encoded
                    // string written as UTF-8.
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                    writer.write(params);
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    con.setRequestMethod("GET");
                }
                con.connect();
                if (this.followRedirects) {
                    int responseCode = con.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                            String newUrl = con.getHeaderField("Location");
                            Log.i("RECU", "Redirect newUrl =" + "");
                            // Re-runs the whole request against the Location URL with the same
                            // maps; "_locale" is put again under the same key, so it is not
                            // duplicated.
                            return execute(newUrl, post, arrayPost);
                        }
                    }
                }
                // For error status codes getInputStream throws, so 4xx and 5xx replies also end in
                // the generic exception.
                return readResponse(con.getInputStream(), con);
            } catch (Exception e2) {
                e2.printStackTrace();
                // A failed request releases its connection and the streams left open on it.
                if (con != null) {
                    con.disconnect();
                }
                throw new Exception("An error has occured");
            }
        } catch (Throwable t) {
            // Rethrows the generic Exception unchanged without declaring it on execute.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded string. Keys are written as they are, and values
     * are URL-encoded as UTF-8, so a space becomes "+". Every element of an arrayPost list repeats
     * its key. For example, {a="x y"} with {t=[1,2]} gives "a=x+y&t=1&t=2", with the pairs in the
     * maps' iteration order. Values must be non-null Strings.
     */
    public String encodeParams(HashMap post, HashMap arrayPost) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : (Set<String>) post.keySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(key);
            result.append("=");
            result.append(URLEncoder.encode((String) post.get(key), "UTF-8"));
        }
        for (String key2 : (Set<String>) arrayPost.keySet()) {
            for (String val : (List<String>) arrayPost.get(key2)) {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(key2);
                result.append("=");
                result.append(URLEncoder.encode(val, "UTF-8"));
            }
        }
        return result.toString();
    }

    /**
     * Returns true only when the connectivity service exists, an active network exists and it is
     * connected or connecting.
     */
    public boolean isNetworkAvailable() {
        if (this.connectivity == null) {
            return false;
        }
        if (this.connectivity.getActiveNetworkInfo() == null) {
            return false;
        }
        return this.connectivity.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
