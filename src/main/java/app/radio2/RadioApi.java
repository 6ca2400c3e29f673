/*
 * Talks to the radio directory server for this app. Each call builds a URL from the base address,
 * the platform word ANDROID and the device id, sends it through the base class's client, and
 * parses JSON replies with Gson. List searches, add-page needs and new radios return parsed
 * objects, while likes, user categories and stream updates return nothing. uploadLogo is static
 * and opens its own HttpURLConnection to post an image file as multipart form data. searchRadios
 * and getPageAjoutNeeds replace any failure with a localized message from resources.
 */
package app.radio2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.radios.radiolib.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;

import app.res.StringRes;

import lombok.SneakyThrows;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class RadioApi extends bf.RadioApi
{
    public RadioApi(Context context, String appType, String deviceId)
    {
        // The base address passed here is the same resource uploadLogo reads, so both reach the
        // same server.
        super(context, appType, context.getString(StringRes.radio_api_url), context.getString(StringRes.api_list_type), context.getString(StringRes.error_loading), deviceId);
    }

    public static String toJsonRadio(JsonDataNeedsPageAjoutRadio source)
    {
        return new Gson().toJson(source);
    }

    public static String toJsonData(JsonData source)
    {
        return new Gson().toJson(source);
    }

    /**
     * Envoie le fichier en multipart/form-data et renvoie le code de réponse HTTP (0 en cas d'erreur)
     */
    public static int uploadLogo(String logo, String keyHD, Context context, String imei)
    {
        // Stays 0 unless getResponseCode is reached, so 0 means the request failed before a reply
        // came back.
        int serverResponseCode = 0;
        String lastError = "";

        HttpURLConnection connection;
        DataOutputStream dataOutputStream;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";


        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;

        // A missing or unreadable path makes the FileInputStream constructor throw; that lands in
        // the generic catch and the method returns 0.
        File file = new File(logo);

        try
        {
            // The path is ajouter/image/ANDROID/<imei>/<keyHD> under the radio API address; the
            // form sends the file as field form[file] with its on-disk name.
            String urlString = context.getString(StringRes.radio_api_url) + "ajouter/image/ANDROID/" + imei + "/" + keyHD;

            FileInputStream fileInputStream = new FileInputStream(file);

            URL url = new URL(urlString);

            Log.i("LOGO", urlString);
            Log.i("LOGO", "FileName=" + file.getName());

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // Body layout: opening boundary line, part header, blank line, raw file bytes, CRLF,
            // then the closing boundary with trailing --.
            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"form[file]\";filename=\"" + file.getName() + "\"" + lineEnd);
            dataOutputStream.writeBytes(lineEnd);

            bytesAvailable = fileInputStream.available();

            // Chunks are sized by available() and capped at 1 MiB. A 300 KB file gives one 300 KB
            // read; then available() returns 0, read returns 0 and the loop stops.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            dataOutputStream.writeBytes(lineEnd);
            dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode completes the request and blocks until the server answers.
            serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();

            Log.i("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);

            fileInputStream.close();
            dataOutputStream.flush();
            dataOutputStream.close();
        }
        catch (MalformedURLException ex)
        {
            // lastError is only logged; callers see just the returned code.
            lastError = "error: " + ex.getMessage();
            Log.e("Upload file to server", lastError, ex);
        }
        catch (Exception e) {
            e.printStackTrace();
            lastError = "Exception : " + e.getMessage();
            Log.e("Upload server Exception", lastError, e);
        }
        return serverResponseCode;
    }

    public void addUserCategory(String tagName, String radioName) throws IOException
    {
        // The tag and radio name are path segments, not parameters, so each is encoded.
        String url = this.baseUrl + "cat_user/add/ANDROID/" + imei + "/" + Uri.encode(tagName) + "/" + Uri.encode(radioName);
        client.get(url);
    }

    public void addLike(String gId) throws IOException
    {
        // Unlike addUserCategory, gId comes before the device id and is not encoded.
        String url = this.baseUrl + "like/add/ANDROID/" + gId + "/" + this.imei;
        client.get(url);
    }

    public JsonDataRetourPageAjout addRadio(String name, String website, String stream, String image, String country, String ville) throws IOException
    {
        // City and country are encoded path segments. Name, site, stream and image go as POST
        // parameters.
        String url =
                this.baseUrl +
                "ajouter/radio_v2/ANDROID/" +
                 this.imei + "/" +
                 this.type + "/" +
                 Uri.encode(ville) + "/" +
                 Uri.encode(country);

        HashMap<String, String> params = new HashMap<>();
        params.put("nom", name);
        params.put("site", website);
        params.put("flux", stream);
        params.put("image", image);

        // The client's request method sends the POST parameters. The reply is parsed straight into
        // JsonDataRetourPageAjout, so a non-JSON reply throws from Gson to the caller.
        String response = client.request(url, params);

        return new Gson().fromJson(response, JsonDataRetourPageAjout.class);
    }

    @SneakyThrows
    public JsonData searchRadios(String listKey, String page, String searchTerm, boolean favoritesOnly, Categorie category, String mode, String localFilter, String sortBy, String sortOrder)
    {
        String recu = "";

        // Sets the timeout on the shared client and does not restore it, so later calls through
        // that client keep 15 s.
        client.timeoutMs = 15 * 1000;

        try
        {
            // Lists typed CATEGORIE use list_cat_v2. For example, page 2 of a plain list goes to
            // list_v2/ANDROID/<imei>/<listKey>/<language>/2.
            String listType = (this.type.equals("CATEGORIE") ? "list_cat_v2" : "list_v2");
            String url =
                    this.baseUrl +
                            listType + "/ANDROID/" +
                            this.imei + "/" +
                            listKey + "/" +
                            this.context.getResources().getConfiguration().locale.getLanguage() + "/" +
                            page;

            HashMap<String, String> params = new HashMap<>();

            params.put("search", searchTerm);
            params.put("removeParams", "1");
            params.put("sort_by", sortBy);
            params.put("order_by", sortOrder);

            // An ID of 0 or below adds no category filter.
            if (category.ID > 0)
            {
                params.put("filtreCat", String.valueOf(category.ID));
            }

            params.put("withM3U8", "1");

            // With no search term, favoritesOnly adds liked=1, order takes mode, and ville is sent only
            // when localFilter is non-empty. A search term forces order POPULAR and drops liked
            // and ville.
            if (searchTerm.isEmpty())
            {
                if (favoritesOnly)
                {
                    params.put("liked", "1");
                }

                params.put("order", mode);

                if (!localFilter.isEmpty())
                {
                    params.put("ville", localFilter);
                }
            }
            else
            {
                params.put("order", "POPULAR");
            }

            recu = client.request(url, params);

            // Gson returns null for an empty body, so the RADIOS access then throws and ends up in
            // the catch like any other failure.
            JsonData jsonData = new Gson().fromJson(recu, JsonData.class);

            this.resolveStreams(jsonData.RADIOS);

            return jsonData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("recu", recu);
            Log.e("ERROR", e.getMessage());
            // Whatever failed, callers receive only the error_radio_list text; the cause and the
            // raw reply go to the log.
            throw new Exception(this.context.getString(StringRes.error_radio_list));
        }
    }

    public JsonDataNeedsPageAjoutRadio getPageAjoutNeeds() throws Exception
    {
        try
        {
            // The language comes from the device configuration, as in searchRadios.
            String url =
                    this.baseUrl +
                            "needs/page_ajout/ANDROID/" +
                            this.imei + "/" +
                            this.context.getResources().getConfiguration().locale.getLanguage();
            String recu = client.get(url);
            return new Gson().fromJson(recu, JsonDataNeedsPageAjoutRadio.class);
        }
        catch (Exception e)
        {
            // Network and parse failures are logged and replaced with the loading-error text.
            Log.e("ERROR", e.getMessage());
            throw new Exception(this.context.getString(StringRes.error_loading));
        }
    }

    public void buildSearchParams(String searchTerm, String sortOrder, String sortField)
    {
        new HashMap<>().put("search", searchTerm);
    }

    public void removeLike(String gId) throws IOException
    {
        String url = this.baseUrl + "like/remove/ANDROID/" + gId + "/" + this.imei;
        client.get(url);
    }

    public void updateStream(String gId, String stream, String name) throws IOException
    {
        // gId is a path segment after the device id; stream and nom_radio are POST parameters.
        String url = this.baseUrl + "ajouter/maj_stream/ANDROID/" + this.imei + "/" + gId;
        HashMap<String, String> params = new HashMap<>();
        params.put("stream", stream);
        params.put("nom_radio", name);
        client.request(url, params);
    }
}
