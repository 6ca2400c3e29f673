// Stand-in for the maker's app-management backend (/gestion/api/, app.ads.SettingsApi and the impression links of its campaigns).
package stubserver;

import static stubserver.StubServer.toInt;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * The app's parameters (one set for every device) and its auto-promo campaigns, from
 * gestion.json, with the impressions of each campaign counted. Every answer carries the ERROR /
 * ERROR_MESSAGE / ERROR_CODE envelope.
 */
final class GestionService implements StubServer.Service {
    private final JsonObject params;
    private final Map<Integer, JsonObject> campagnes = new LinkedHashMap<>();  // _id -> campaign
    private final Map<Integer, Integer> impressions = new HashMap<>();         // _id -> count

    GestionService(Path dir, String base) throws IOException {
        JsonObject data = StubServer.load(dir, "gestion.json", base).getAsJsonObject();
        data.getAsJsonArray("campagnes").forEach(c -> campagnes.put(c.getAsJsonObject().get("_id").getAsInt(), c.getAsJsonObject()));
        params = data.getAsJsonObject("params");
        // The podcast promo is named by its campaign's _id in the data.
        if (params.has("autopromo_popup_podcast")) {
            params.add("autopromo_popup_podcast", StubServer.strip(campagnes.get(params.get("autopromo_popup_podcast").getAsInt())));
        }
    }

    @Override
    public synchronized Reply handle(Req r) {
        // The parameters at the top level of the answer, beside the envelope.
        if (r.is("param/get")) {
            JsonObject answer = Reply.ok();
            params.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
            return Reply.json(answer);
        }
        // The campaign to promote in the lists and as interstitial: the first one marked _autopromo, or null.
        if (r.is("autopromo/get")) {
            JsonElement campagne = campagnes.values().stream().filter(c -> c.get("_autopromo").getAsBoolean())
                .findFirst().<JsonElement>map(StubServer::strip).orElse(JsonNull.INSTANCE);
            return Reply.json(Reply.ok("campagne", campagne));
        }
        // The impression link of a campaign (a plain GET): one more impression.
        if (r.is("autopromo/impression/*")) {
            int id = toInt(r.seg(2), -1);
            if (!campagnes.containsKey(id)) return Reply.json(Reply.error("Unknown campaign " + r.seg(2) + "."));
            impressions.merge(id, 1, Integer::sum);
            return Reply.json(Reply.ok("impressions", impressions.get(id)));
        }
        return null;
    }
}
