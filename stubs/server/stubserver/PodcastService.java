// Stand-in for the maker's podcast backend (/podcast/api/, bf.PodcastApi) and push backend (/push/api/, bf.PushApi).
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.toInt;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Podcasts and episodes with per-user favourites, notify flags, user categories and push
 * settings (user = the {@code username} parameter), and global episode view counts. Every answer
 * carries the ERROR / ERROR_MESSAGE / ERROR_CODE envelope.
 */
final class PodcastService implements StubServer.Service {
    /**
     * Both list answers use pages of this size: page n skips (n - 1) * 10 matches and returns at
     * most 10, so page 2 gives matches 11 to 20.
     */
    static final int PAGE_SIZE = 10;

    /** What the server keeps for one user. */
    static final class User {
        /**
         * Both sets hold podcast ids. favoris/add puts an id in both, notif/remove takes it out of
         * notif only, and favoris/remove takes it out of both, so every id in notif is also in
         * favoris.
         */
        final Set<Integer> favoris = new HashSet<>(), notif = new HashSet<>();
        final Map<Integer, Integer> categories = new HashMap<>();  // podcast -> category
        String gcm = "", pushGcm = "";
        boolean pushNotif = true;
        /**
         * Stays -1 until a request brings a readable dateLancementApp; a later unreadable one
         * leaves the stored value as it was.
         */
        long lastLaunch = -1;                                      // dateLancementApp, Unix seconds
    }

    private final Map<Integer, String> categories = new LinkedHashMap<>();
    /**
     * The file's podcasts by id, with their _emissions array removed in the constructor.
     */
    private final Map<Integer, JsonObject> podcasts = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> episodes = new HashMap<>();
    /**
     * Holds the same episode objects as the lists in episodes, so a view counted through this map
     * shows in every list order and podcast total.
     */
    private final Map<Integer, JsonObject> episodeById = new HashMap<>();
    /**
     * Maps an episode id to its podcast id, used to check that a notification's episode belongs to
     * the podcast named with it.
     */
    private final Map<Integer, Integer> podcastOf = new HashMap<>();
    /**
     * Keyed by username and shared by handle and handlePush; an entry is made on a user's first
     * request and never removed.
     */
    final Map<String, User> users = new HashMap<>();

    /**
     * Loads podcasts.json once: the categories first, then each podcast, with its episodes indexed
     * by podcast, by id and back to their podcast.
     */
    PodcastService(Path dir, String base) throws IOException {
        JsonObject data = StubServer.load(dir, "podcasts.json", base).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categories.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("libelle").getAsString());
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("podcasts")) {
            JsonObject p = e.getAsJsonObject();
            int id = p.get("id").getAsInt();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement x : p.remove("_emissions").getAsJsonArray()) {
                JsonObject em = x.getAsJsonObject();
                // Episode ages are fixed relative to server start: _days_ago 2 gives a _ts 172800
                // seconds before startup.
                em.addProperty("_ts", now - em.get("_days_ago").getAsLong() * 86400);
                list.add(em);
                episodeById.put(em.get("id").getAsInt(), em);
                podcastOf.put(em.get("id").getAsInt(), id);
            }
            podcasts.put(id, p);
            episodes.put(id, list);
        }
    }

    @Override
    public synchronized Reply handle(Req r) {
        // Every request made here creates the user if needed, even one whose path then matches no
        // branch below.
        User u = users.computeIfAbsent(r.p("username"), k -> new User());
        long launch = launchDate(r.p("dateLancementApp"));
        // The stored launch date changes only when this request carries a readable one. Search and
        // episode lists use this request's value, while notification and single-podcast answers
        // use the stored one.
        if (launch >= 0) u.lastLaunch = launch;
        if (r.is("podcast/search/all/*")) return Reply.json(search(r, u, launch));
        if (r.is("categorie/get_all_with_nb_podcast")) return Reply.json(categoriesAnswer());
        if (r.is("emission/list/*/*")) return Reply.json(episodes(r, launch));
        if (r.is("podcast/add")) return Reply.json(add(r.p("link"), u));
        if (r.is("categorie/add_to_podcast_user/*/*")) return Reply.json(setUserCategory(r, u));
        if (r.is("emission/add_vue/*")) {
            // A missing or non-numeric id becomes -1, which is found in no map, so it gets the
            // error.
            JsonObject em = episodeById.get(toInt(r.seg(2), -1));
            if (em == null) return Reply.json(Reply.error("Unknown episode " + r.seg(2) + "."));
            // Incremented in place, so the popularity order and the podcast's summed nbVisionnage
            // change too.
            em.addProperty("nbVisionnage", em.get("nbVisionnage").getAsInt() + 1);
            return Reply.json(Reply.ok("nbVisionnage", em.get("nbVisionnage")));
        }
        if (r.is("notif/count")) return Reply.json(notifCount(u));
        if (r.is("notif/get_podcast_emission/*/*")) {
            int pid = toInt(r.seg(2), -1), eid = toInt(r.seg(3), -1);
            // An unknown episode has a null podcastOf entry, and Integer.valueOf(pid).equals
            // treats that as a mismatch.
            if (!podcasts.containsKey(pid) || !Integer.valueOf(pid).equals(podcastOf.get(eid))) {
                return Reply.json(Reply.error("Unknown podcast episode " + pid + "/" + eid + "."));
            }
            return Reply.json(Reply.ok("podcast", podcast(pid, u, u.lastLaunch), "emission", episode(episodeById.get(eid), u.lastLaunch)));
        }
        // Counts only this user's favourites, unlike nbFavoris, which counts everyone's.
        if (r.is("favoris/tt/0")) return Reply.json(Reply.ok("total", u.favoris.size()));
        if (r.is("favoris/add/*") || r.is("favoris/remove/*") || r.is("notif/remove/*")) return Reply.json(favoris(r, u));
        if (r.is("user/set_gcm_register_id")) {
            if (r.p("gcm_register_id").isEmpty()) return Reply.json(Reply.error("gcm_register_id is required."));
            // Kept apart from pushGcm, which only /push/api/set_gcm sets.
            u.gcm = r.p("gcm_register_id");
            return Reply.json(Reply.ok());
        }
        return null;
    }

    /** /push/api/: set_gcm (gcm_register_id) and set_notif/{1|0}, kept per username. */
    synchronized Reply handlePush(Req r) {
        // Uses the same users map as handle, so a username has one record across both APIs.
        User u = users.computeIfAbsent(r.p("username"), k -> new User());
        if (r.is("set_gcm")) {
            if (r.p("gcm_register_id").isEmpty()) return Reply.json(Reply.error("gcm_register_id is required."));
            u.pushGcm = r.p("gcm_register_id");
            return Reply.json(Reply.ok());
        }
        if (r.is("set_notif/1") || r.is("set_notif/0")) {
            // Only "1" or "0" reaches this line, so the flag is on exactly for set_notif/1.
            u.pushNotif = r.seg(1).equals("1");
            return Reply.json(Reply.ok("notif", u.pushNotif));
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm:ss" in local time to Unix seconds; -1 when absent or unreadable. */
    static long launchDate(String s) {
        try {
            // Read in the server's default time zone; a null or malformed string throws a
            // RuntimeException, which is caught below.
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean mediaOk(Req r, JsonObject o) {
        boolean video = o.get("isVideo").getAsBoolean();
        // onlyAudio=1 drops videos and onlyVideo=1 drops audio; with both set, nothing passes.
        return !(r.p("onlyAudio").equals("1") && video) && !(r.p("onlyVideo").equals("1") && !video);
    }

    private static int page(Req r, int seg) {
        // A missing or non-numeric page gives 1, and 0 or a negative page is raised to 1.
        return Math.max(1, toInt(r.seg(seg), 1));
    }

    /** podcast/search/all/{page}: id_podcast, or favoris=1 and search; categorie, onlyAudio/onlyVideo. */
    private JsonObject search(Req r, User u, long launch) {
        // An empty search is contained in every title, so it filters nothing.
        String search = r.p("search").toLowerCase();
        int cat = r.intP("categorie", 0);
        List<Integer> hits = new ArrayList<>();
        for (JsonObject p : podcasts.values()) {
            int id = p.get("id").getAsInt();
            // A given id_podcast replaces the favourites and title filters and keeps only that id.
            if (!r.p("id_podcast").isEmpty()) {
                if (id != r.intP("id_podcast", Integer.MIN_VALUE)) continue;
            } else {
                if (r.p("favoris").equals("1") && !u.favoris.contains(id)) continue;
                if (!p.get("title").getAsString().toLowerCase().contains(search)) continue;
            }
            // Category 0 or less turns this filter off. Otherwise a podcast matches through its
            // own categories or through the category this user gave it.
            if (cat > 0 && !StubServer.cats(p).contains(cat) && !Integer.valueOf(cat).equals(u.categories.get(id))) continue;
            if (!mediaOk(r, p)) continue;
            hits.add(id);
        }
        Comparator<Integer> byFans = Comparator.comparingInt(this::nbFavoris).reversed();
        // Boolean false sorts first, so favourites, for which !contains is false, come ahead of
        // the rest before fan counts apply. For example, a favourite with 2 fans precedes a
        // non-favourite with 9.
        if (r.p("sortedWithFavoritesFirst").equals("1")) byFans = Comparator.<Integer, Boolean>comparing(id -> !u.favoris.contains(id)).thenComparing(byFans);
        // Ties fall back to ascending id, so the same data always pages the same way.
        hits.sort(byFans.thenComparing(id -> id));
        JsonArray a = new JsonArray();
        hits.stream().skip((long) (page(r, 3) - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(id -> a.add(podcast(id, u, launch)));
        return Reply.ok("podcasts", a);
    }

    /** emission/list/{podcastId}/{page}: newest first, or most viewed with orderByPopularity=1. */
    private JsonObject episodes(Req r, long launch) {
        List<JsonObject> all = episodes.get(toInt(r.seg(2), -1));
        if (all == null) return Reply.error("Unknown podcast " + r.seg(2) + ".");
        // Newest first, by the _ts set at startup.
        Comparator<JsonObject> recent = Comparator.comparingLong((JsonObject e) -> e.get("_ts").getAsLong()).reversed();
        Comparator<JsonObject> order = r.p("orderByPopularity").equals("1")
            ? Comparator.comparingInt((JsonObject e) -> e.get("nbVisionnage").getAsInt()).reversed().thenComparing(recent) : recent;
        JsonArray a = new JsonArray();
        // Media filtering happens before paging, so each page holds up to 10 episodes of the
        // requested kind.
        all.stream().filter(e -> mediaOk(r, e)).sorted(order).skip((long) (page(r, 3) - 1) * PAGE_SIZE).limit(PAGE_SIZE)
            .forEach(e -> a.add(episode(e, launch)));
        return Reply.ok("emissions", a);
    }

    private JsonObject categoriesAnswer() {
        JsonArray a = new JsonArray();
        // nb_podcast counts the podcasts whose data lists the category; categories that users set
        // themselves are not counted.
        categories.forEach((id, name) -> a.add(StubServer.put(category(id), "nb_podcast",
            podcasts.values().stream().filter(p -> StubServer.cats(p).contains(id)).count())));
        return Reply.ok("categories", a);
    }

    /** podcast/add: a link equal to a known feed URL (scheme, "www." and a final "/" aside) or a known id. */
    private JsonObject add(String link, User u) {
        for (JsonObject p : podcasts.values()) {
            int id = p.get("id").getAsInt();
            // Both sides go through feedKey, and the link may also be the podcast id as text. A
            // match answers with that podcast, and nothing is added.
            if (feedKey(p.get("_feed").getAsString()).equals(feedKey(link)) || String.valueOf(id).equals(link)) {
                return one(id, u);
            }
        }
        // Only a link that names no known feed gets here. One shaped like http(s)://host.domain is
        // told the feed could not be read, and any other is told it is not valid.
        if (!link.matches("(?i)https?://[^\\s/]+\\.[^\\s]+")) return Reply.error("This is not a valid podcast feed address.");
        return Reply.error("No podcast feed could be read at " + link + ".");
    }

    private static String feedKey(String url) {
        return url.trim().toLowerCase().replaceFirst("^https?://", "").replaceFirst("^www\\.", "").replaceFirst("/+$", "");
    }

    /** categorie/add_to_podcast_user/{podcastId}/{catId}: the user's own category, 0 = none. */
    private JsonObject setUserCategory(Req r, User u) {
        int pid = toInt(r.seg(2), -1), cid = toInt(r.seg(3), -1);
        if (!podcasts.containsKey(pid)) return Reply.error("Unknown podcast " + r.seg(2) + ".");
        // 0 skips the category check and clears the user's choice below.
        if (cid != 0 && !categories.containsKey(cid)) return Reply.error("Unknown category " + r.seg(3) + ".");
        if (cid == 0) u.categories.remove(pid);
        else u.categories.put(pid, cid);
        // Answers with the podcast as it now looks to this user.
        return one(pid, u);
    }

    /** favoris/add = favourite with notifications, favoris/remove = neither, notif/remove = no notifications. */
    private JsonObject favoris(Req r, User u) {
        int id = toInt(r.seg(2), -1);
        if (!podcasts.containsKey(id)) return Reply.error("Unknown podcast " + r.seg(2) + ".");
        // seg(0) tells notif/remove apart from the favoris paths, and seg(1) then tells add from
        // remove.
        if (r.seg(0).equals("notif")) {
            u.notif.remove(id);
        } else if (r.seg(1).equals("add")) {
            u.favoris.add(id);
            u.notif.add(id);
        } else {
            u.favoris.remove(id);
            u.notif.remove(id);
        }
        // The answer carries the podcast's fan count after the change.
        return Reply.ok("nbFavoris", nbFavoris(id));
    }

    /** Episodes of the podcasts followed with notifications, newer than the last launch (else the last 7 days). */
    private JsonObject notifCount(User u) {
        // Without a known launch date, episodes from the last 7 days (604800 seconds) are counted.
        long since = u.lastLaunch >= 0 ? u.lastLaunch : System.currentTimeMillis() / 1000 - 7 * 86400;
        int n = 0;
        // Only episodes strictly newer than since count, summed over every podcast followed with
        // notifications.
        for (int id : u.notif) for (JsonObject e : episodes.get(id)) if (e.get("_ts").getAsLong() > since) n++;
        return Reply.ok("nbNotif", n);
    }

    private JsonObject one(int id, User u) {
        JsonArray a = new JsonArray();
        a.add(podcast(id, u, u.lastLaunch));
        return Reply.ok("podcasts", a);
    }

    private int nbFavoris(int id) {
        // Adds the file's nbFavoris to each user in memory who has this podcast in favoris: 5 in
        // the data and 2 such users give 7.
        int n = podcasts.get(id).get("nbFavoris").getAsInt();
        for (User u : users.values()) if (u.favoris.contains(id)) n++;
        return n;
    }

    private JsonObject category(int id) {
        // An id with no category, such as the 0 that means no user category, gives an empty
        // libelle.
        return obj("id", id, "libelle", categories.getOrDefault(id, ""));
    }

    /** The podcast as this user sees it; "new" = published after the launch date (none when unknown). */
    private JsonObject podcast(int id, User u, long launch) {
        JsonObject p = podcasts.get(id);
        JsonArray cats = new JsonArray();
        StubServer.cats(p).forEach(c -> cats.add(category(c)));
        List<JsonObject> eps = episodes.get(id);
        // isFavoris, withNotif and categorie_user depend on this user, while nbFavoris and
        // nbVisionnage depend on everyone. nbVisionnage is the sum of the episodes' views.
        return StubServer.put(StubServer.strip(p), "categories", cats, "categorie_user", category(u.categories.getOrDefault(id, 0)),
            "isFavoris", u.favoris.contains(id), "withNotif", u.notif.contains(id), "nbFavoris", nbFavoris(id),
            "nbVisionnage", eps.stream().mapToInt(e -> e.get("nbVisionnage").getAsInt()).sum(), "ttEmissions", eps.size(),
            "ttNewEmissions", eps.stream().filter(e -> launch >= 0 && e.get("_ts").getAsLong() > launch).count());
    }

    private static JsonObject episode(JsonObject e, long launch) {
        // An unknown launch date (-1) marks no episode new. duree_countdown carries the duree
        // field as nbSec, and date_publish_countdown carries _ts as its timestamp.
        return StubServer.put(StubServer.strip(e), "isNew", launch >= 0 && e.get("_ts").getAsLong() > launch,
            "duree_countdown", obj("nbSec", e.get("duree"), "timestamp", 0), "date_publish_countdown", obj("nbSec", 0, "timestamp", e.get("_ts")));
    }
}
