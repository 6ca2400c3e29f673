// Stand-in for the maker's radio backend: /service/api/ (bf.RadioApi) and /radio/api/ (app.radio2.RadioApi, player service).
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.toInt;

import com.google.gson.*;

import java.io.*;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Radios, categories, cities and the add-radio page. Likes and user categories are kept per device
 * id (the {imei} path segment); added radios, stream updates, stream reports and uploaded logos for everyone.
 */
final class RadioService implements StubServer.Service {
    static final int PAGE_SIZE = 20;

    private final String base;
    private final List<JsonObject> radios = new ArrayList<>(), cities = new ArrayList<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final JsonArray countries;
    private final Map<String, Set<Integer>> likes = new HashMap<>();              // device -> ID_INTERNE
    private final Map<String, Map<Integer, Integer>> userCats = new HashMap<>();  // device -> ID_INTERNE -> category
    private final Map<Integer, byte[]> logos = new HashMap<>();                   // ID_INTERNE -> uploaded logo
    private int lastId;

    RadioService(Path dir, String base) throws IOException {
        this.base = base;
        StubServer.load(dir, "categories.json", base).getAsJsonArray().forEach(c ->
            categories.put(c.getAsJsonObject().get("ID").getAsInt(), c.getAsJsonObject().get("LIBELLE").getAsString()));
        countries = StubServer.load(dir, "countries.json", base).getAsJsonArray();
        StubServer.load(dir, "cities.json", base).getAsJsonArray().forEach(c -> cities.add(c.getAsJsonObject()));
        StubServer.load(dir, "radios.json", base).getAsJsonArray().forEach(r -> radios.add(r.getAsJsonObject()));
        radios.forEach(r -> lastId = Math.max(lastId, r.get("ID").getAsInt()));
    }

    @Override
    public synchronized Reply handle(Req r) {
        // bf.RadioApi (/service/api/)
        if (r.is("categorie/list/ANDROID/*/*/*")) {
            JsonArray a = new JsonArray();
            categories.forEach((id, name) -> a.add(obj("ID", id, "LIBELLE", name)));
            return Reply.json(obj("CATEGORIES", a));
        }
        if (r.is("ville/list/*/*/*/*")) return Reply.json(cities(r));
        if (r.is("ville/nearest/*/*/*")) return nearest(r);
        if (r.is("set_error/ANDROID/*") || r.is("set_url_ok/ANDROID/*")) {
            JsonObject radio = find(r.seg(2));
            if (radio == null) return Reply.json(404, succes(false, "Unknown radio."));
            radio.add("STREAM_REPORT", obj("TYPE", r.seg(0), "URL_STREAM", r.p("url_stream"), "MESSAGE", r.p("message")));
            return Reply.json(succes(true, ""));
        }
        // app.radio2.RadioApi (/radio/api/)
        if (r.is("list_v2/ANDROID/*/*/*/*") || r.is("list_cat_v2/ANDROID/*/*/*/*")) return Reply.json(list(r));
        if (r.is("needs/page_ajout/ANDROID/*/*")) {
            JsonArray a = new JsonArray();
            categories.forEach((id, name) -> a.add(obj("ID_INTERNE", id, "NOM", name)));
            return Reply.json(obj("PAYS", countries.deepCopy(), "CATEGORIES", a));
        }
        if (r.is("ajouter/radio_v2/ANDROID/*/*/*/*")) return Reply.json(addRadio(r));
        if (r.is("ajouter/maj_stream/ANDROID/*/*")) return Reply.json(updateStream(r));
        if (r.is("ajouter/image/ANDROID/*/*")) return uploadLogo(r);
        if (r.is("like/add/ANDROID/*/*") || r.is("like/remove/ANDROID/*/*")) return Reply.json(like(r));
        if (r.is("cat_user/add/ANDROID/*/*/*")) {
            JsonObject radio = find(r.seg(4));
            int cat = toInt(r.seg(5), 0);
            if (radio == null || !categories.containsKey(cat)) return Reply.json(404, succes(false, "Unknown radio or category."));
            userCats.computeIfAbsent(r.seg(3), k -> new HashMap<>()).put(radio.get("ID_INTERNE").getAsInt(), cat);
            return Reply.json(succes(true, ""));
        }
        return null;
    }

    /** list_v2/ANDROID/{imei}/{listKey}/{lang}/{page}: search, filtreCat, ville, liked, order, sort_by, order_by. */
    private JsonObject list(Req r) {
        int page = toInt(r.seg(5), 1), cat = r.intP("filtreCat", 0);
        String search = r.p("search").toLowerCase(), order = r.p("order").toUpperCase(), ville = r.p("ville");
        boolean likedOnly = r.p("liked").equals("1") || order.equals("FAVORIS");
        Set<Integer> mine = likes.getOrDefault(r.seg(2), Set.of());
        Map<Integer, Integer> cats = userCats.getOrDefault(r.seg(2), Map.of());
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : radios) {
            int idi = o.get("ID_INTERNE").getAsInt();
            if (!search.isEmpty() && !o.get("NOM").getAsString().toLowerCase().contains(search)) continue;
            if (cat > 0 && !StubServer.cats(o).contains(cat) && !Integer.valueOf(cat).equals(cats.get(idi))) continue;
            if (likedOnly && !mine.contains(idi)) continue;
            if (!ville.isEmpty() && !inCity(o, ville)) continue;
            hits.add(o);
        }
        hits.sort(comparator(order, r.p("sort_by").toUpperCase(), r.p("order_by")));
        int from = page < 0 ? 0 : Math.min(hits.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        int to = page < 0 ? hits.size() : Math.min(hits.size(), from + PAGE_SIZE);
        JsonArray out = new JsonArray();
        hits.subList(from, to).forEach(o -> out.add(view(o, mine, cats)));
        JsonObject params = obj("PAGE", page, "NB_RESULTS", hits.size(), "NB_PAGES", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return obj("RADIOS", out, "PARAMETRES", params, "NB_RADIOS_LIKED", mine.size());
    }

    /**
     * order POPULAR (also TRENDING, and any search) = most likes first, RECENT = newest first; the
     * other modes (FAVORIS, LOCAL, ...) follow sort_by (SORT_BY_NAME, SORT_BY_DATE, else likes) and
     * order_by (asc/desc; by default names ascending, the others descending). Ties go by name.
     */
    private static Comparator<JsonObject> comparator(String order, String sortBy, String orderBy) {
        Comparator<JsonObject> likes = Comparator.comparingInt(o -> o.get("NB_LIKES").getAsInt());
        Comparator<JsonObject> date = Comparator.comparing(o -> o.get("_date").getAsString());
        Comparator<JsonObject> name = Comparator.comparing(o -> o.get("NOM").getAsString().toLowerCase());
        Comparator<JsonObject> c = order.equals("POPULAR") || order.equals("TRENDING") ? likes : order.equals("RECENT") ? date
            : sortBy.equals("SORT_BY_NAME") ? name : sortBy.equals("SORT_BY_DATE") ? date : likes;
        boolean fixed = order.matches("POPULAR|TRENDING|RECENT");
        boolean desc = fixed || (orderBy.isEmpty() ? c != name : orderBy.equalsIgnoreCase("desc"));
        return (desc ? c.reversed() : c).thenComparing(name);
    }

    /** The radio as this device sees it: categories as text, LIKED and the user's own category. */
    private JsonObject view(JsonObject o, Set<Integer> mine, Map<Integer, Integer> cats) {
        int idi = o.get("ID_INTERNE").getAsInt();
        Integer perso = cats.get(idi);
        return StubServer.put(StubServer.strip(o), "CATEGORIES", StubServer.cats(o).stream().map(categories::get).collect(Collectors.joining(", ")),
            "LIKED", mine.contains(idi), "CATEGORIE3", perso == null ? "" : categories.get(perso), "CATEGORIE_PERSO", perso != null);
    }

    /** ville = a city ID, or a city name. */
    private boolean inCity(JsonObject radio, String ville) {
        String id = radio.get("_ville").getAsString();
        return id.equals(ville) || cities.stream().anyMatch(c -> c.get("ID").getAsString().equals(id) && c.get("NOM").getAsString().equalsIgnoreCase(ville));
    }

    /** A radio by ID_INTERNE (what the app sends), else by ID. */
    private JsonObject find(String id) {
        int n = toInt(id, Integer.MIN_VALUE);
        for (String key : new String[] {"ID_INTERNE", "ID"}) for (JsonObject o : radios) if (o.get(key).getAsInt() == n) return o;
        return null;
    }

    /** The ICY titles of a radio's live stream (none for an added radio), or null for an unknown radio ID. */
    synchronized List<String> titles(String id) {
        JsonObject o = find(id);
        if (o == null) return null;
        List<String> l = new ArrayList<>();
        if (o.has("_titles")) o.getAsJsonArray("_titles").forEach(t -> l.add(t.getAsString()));
        return l;
    }

    /** like/{add|remove}/ANDROID/{radioId}/{imei}: once per device; NB_LIKES follows. */
    private JsonObject like(Req r) {
        JsonObject radio = find(r.seg(3));
        if (radio == null) return succes(false, "Unknown radio " + r.seg(3) + ".");
        Set<Integer> mine = likes.computeIfAbsent(r.seg(4), k -> new HashSet<>());
        int idi = radio.get("ID_INTERNE").getAsInt(), n = radio.get("NB_LIKES").getAsInt();
        if (r.seg(1).equals("add") && mine.add(idi)) n++;
        if (r.seg(1).equals("remove") && mine.remove(idi)) n = Math.max(0, n - 1);
        radio.addProperty("NB_LIKES", n);
        return StubServer.put(succes(true, ""), "NB_LIKES", n, "NB_RADIOS_LIKED", mine.size());
    }

    /** ajouter/radio_v2/ANDROID/{imei}/{type}/{a}/{b} (nom, site, flux, image); a category id among a/b files it there. */
    private JsonObject addRadio(Req r) {
        if (r.p("nom").isEmpty()) return succes(false, "The radio name is required.");
        JsonArray cats = new JsonArray(), streams = new JsonArray();
        for (int i : new int[] {6, 5}) if (cats.isEmpty() && categories.containsKey(toInt(r.seg(i), 0))) cats.add(toInt(r.seg(i), 0));
        lastId++;
        streams.add(r.p("flux").isEmpty() ? base + "audio/live/" + lastId : r.p("flux"));
        radios.add(obj("ID", lastId, "ID_INTERNE", 5000 + lastId, "NOM", r.p("nom"), "URL_IMAGE_BIG", r.p("image"), "NB_LIKES", 0,
            "BITRATE", 0, "STREAMS", streams, "allowUpdateImage", r.p("image").isEmpty(), "_cats", cats, "_ville", "",
            "_date", LocalDate.now().toString()));
        return succes(true, "");
    }

    /** ajouter/maj_stream/ANDROID/{imei}/{radioId} (stream, nom_radio): the new stream goes first in STREAMS. */
    private JsonObject updateStream(Req r) {
        JsonObject radio = find(r.seg(4));
        String stream = r.p("stream");
        if (radio == null || stream.isEmpty()) return succes(false, radio == null ? "Unknown radio." : "The stream is required.");
        JsonArray streams = new JsonArray();
        streams.add(stream);
        radio.getAsJsonArray("STREAMS").forEach(e -> {
            if (!e.getAsString().equals(stream)) streams.add(e);
        });
        radio.add("STREAMS", streams);
        return succes(true, "");
    }

    /** ajouter/image/ANDROID/{imei}/{radioId}: the form[file] part becomes the radio's logo, served under images/logo/. */
    private Reply uploadLogo(Req r) {
        JsonObject radio = find(r.seg(4));
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"form[file]\""), start = text.indexOf("\r\n\r\n", part) + 4;
        int end = part < 0 || start < 4 ? -1 : text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start); // the next boundary
        if (radio == null || end < 0) return Reply.json(radio == null ? 404 : 400, succes(false, radio == null ? "Unknown radio." : "No form[file] part."));
        int idi = radio.get("ID_INTERNE").getAsInt();
        logos.put(idi, Arrays.copyOfRange(r.body, start, end));
        StubServer.put(radio, "URL_IMAGE_BIG", base + "images/logo/" + idi, "allowUpdateImage", false);
        return Reply.json(succes(true, ""));
    }

    /** images/logo/{radioId}: an uploaded logo. */
    synchronized Reply logo(Req r) throws IOException {
        byte[] b = r.segs.size() == 1 ? logos.get(toInt(r.seg(0), 0)) : null;
        return b == null ? null : new Reply(200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b)), "image/png"), b);
    }

    private static JsonObject succes(boolean ok, String message) {
        return obj("SUCCES", ok, "ERROR_MESSAGE", message);
    }

    /** ville/list/{imei}/{country}/{lang}/{page}: places whose name contains search, by name, PAGE_SIZE a page. */
    private JsonObject cities(Req r) {
        String search = r.p("search").toLowerCase();
        JsonArray a = new JsonArray();
        places(r.p("region").equals("1")).stream().filter(c -> c.get("NOM").getAsString().toLowerCase().contains(search))
            .sorted(Comparator.comparing(c -> c.get("NOM").getAsString()))
            .skip((long) (Math.max(1, toInt(r.seg(5), 1)) - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(c -> a.add(ville(c)));
        return obj("VILLES", a);
    }

    /** The cities, or with region=1 one entry per state (ID = NOM = the state, placed at its first city). */
    private List<JsonObject> places(boolean regions) {
        if (!regions) return cities;
        Map<String, JsonObject> states = new LinkedHashMap<>();
        for (JsonObject c : cities) {
            String reg = c.get("REGION").getAsString();
            states.putIfAbsent(reg, StubServer.put(c.deepCopy(), "ID", reg, "NOM", reg));
        }
        return new ArrayList<>(states.values());
    }

    private static JsonObject ville(JsonObject c) {
        return obj("ID", c.get("ID"), "NOM", c.get("NOM"), "REGION", c.get("REGION"));
    }

    /** ville/nearest/{imei}/{country}/{lang}: the place at the shortest great-circle distance from latitude/longitude. */
    private Reply nearest(Req r) {
        double lat, lon;
        try {
            lat = Double.parseDouble(r.p("latitude").replace(',', '.'));
            lon = Double.parseDouble(r.p("longitude").replace(',', '.'));
        } catch (NumberFormatException e) {
            return Reply.json(400, succes(false, "latitude and longitude are required."));
        }
        return Reply.json(ville(places(r.p("region").equals("1")).stream()
            .min(Comparator.comparingDouble(c -> km(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble()))).orElseThrow()));
    }

    /** Haversine distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
