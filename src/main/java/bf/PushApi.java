/*
 * Sends push settings to the remote API. registerGcm posts the token as gcm_register_id, and
 * setNotifEnabled puts the flag into the path as 1 or 0. Both start from buildDefaultParams and
 * pass the reply to checkResponse without parsing its body.
 */
package bf;

import android.content.Context;

import app.remote.ApiClient;
import app.remote.ApiException;

import java.util.HashMap;

public class PushApi extends ApiClient {
    public PushApi(Context ctx, String username, String baseUrl) {
        super(ctx,username,baseUrl);
    }

    public void registerGcm(String token) throws ApiException {
        String url = baseUrl + "set_gcm";

        HashMap map = buildDefaultParams();
        map.put("gcm_register_id", token);

        String content = http.request(url, map);
        checkResponse(content);
    }

    public void setNotifEnabled(boolean enabled) throws ApiException {
        String url = this.baseUrl + "set_notif/" + (enabled ? "1" : "0");
        HashMap map = buildDefaultParams();

        String content = http.request(url, map);
        checkResponse(content);
    }

}
