// Stand-in for the maker's radio, podcast and push backends and the terms/privacy pages: one local HTTP server.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves every base path on one port, bound to 127.0.0.1. Routes live in {@link Service}s keyed by
 * path prefix; another backend (e.g. the app-management server) is one more {@code services.put}.
 */
public final class StubServer {
    public static final int FIXED_PORT = 18080;
    /** The base written in the data files; rewritten to the real port at load time. */
    static final String DATA_BASE = "http://127.0.0.1:" + FIXED_PORT + "/";
    static final int RATE = 22050;
    /** Audio bytes between two ICY metadata blocks of a live stream (icy-metaint). */
    static final int ICY_INTERVAL = 16000;
    /** Seconds of audio each title of a live stream lasts. */
    static final int TITLE_SECONDS = 30;

    /** One backend: answers a request whose path starts with its prefix. */
    interface Service {
        Reply handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final ServerSocket liveSocket;
    private final ExecutorService pool;
    private final Map<String, Service> services = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Path dataDir = Path.of(System.getProperty("stub.data", "stubs/data"));
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        RadioService radio = new RadioService(dataDir, base);
        PodcastService podcast = new PodcastService(dataDir, base);
        services.put("/service/api/", radio);
        services.put("/radio/api/", radio);
        services.put("/podcast/api/", podcast);
        services.put("/push/api/", podcast::handlePush);
        services.put("/gestion/api/", new GestionService(dataDir, base));
        services.put("/pages/", StubServer::page);
        services.put("/audio/", req -> req.is("stream.wav") ? new Reply(200, "audio/wav", wav()) : null);
        services.put("/images/logo/", radio::logo);
        services.put("/images/", StubServer::image);
        http.createContext("/", this::dispatch);
        // /audio/live/{radio ID} sends the player on to the station's stream server.
        liveSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        http.createContext("/audio/live/", ex -> {
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + liveSocket.getLocalPort() + "/" + ex.getRequestURI().getPath().substring("/audio/live/".length()));
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        pool.execute(() -> {
            while (true) {
                try {
                    Socket socket = liveSocket.accept();
                    pool.execute(() -> live(socket, radio));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Starts a server on {@code port} (0 = any free port) of 127.0.0.1. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            liveSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub server on http://127.0.0.1:" + start(FIXED_PORT).port() + "/");
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath(); // its segments are decoded one by one (Req)
            reply = null;
            for (Map.Entry<String, Service> e : services.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    reply = e.getValue().handle(new Req(ex, path.substring(e.getKey().length())));
                    break;
                }
            }
            if (reply == null) reply = Reply.json(404, Reply.error("Unknown route: " + ex.getRequestMethod() + " " + path));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.error("Stub server failure: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status(), head ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body());
        }
        ex.close();
    }

    /** A parsed request: path segments after the service prefix, query and form parameters, raw body. */
    static final class Req {
        final List<String> segs = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex, String rest) throws IOException {
            // A "+" of a path is itself, and an encoded "/" stays inside its segment.
            for (String s : rest.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            // The app sends "Content-Encoding: gzip" over a plain body: the header is ignored.
            body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery());
            if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8));
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** True when the path has exactly the pattern's segments; "*" matches any one segment. */
        boolean is(String pattern) {
            String[] p = pattern.split("/");
            if (p.length != segs.size()) return false;
            for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(segs.get(i))) return false;
            return true;
        }

        String seg(int i) {
            return i < segs.size() ? segs.get(i) : "";
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intP(String name, int dflt) {
            return toInt(p(name), dflt);
        }
    }

    /** An answer: status, content type, bytes. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        /** The podcast/push envelope with ERROR=false, followed by the given key/value pairs. */
        static JsonObject ok(Object... kv) {
            return put(obj("ERROR", false, "ERROR_MESSAGE", "", "ERROR_CODE", 0), kv);
        }

        static JsonObject error(String message) {
            return obj("ERROR", true, "ERROR_MESSAGE", message, "ERROR_CODE", 0);
        }
    }

    /** A JSON object from key/value pairs (values: JsonElement, Boolean, Number or text). */
    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement j ? j : v instanceof Boolean b ? new JsonPrimitive(b)
                : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A copy without the server-only keys (those starting with "_"). */
    static JsonObject strip(JsonObject o) {
        JsonObject v = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> v.add(e.getKey(), e.getValue().deepCopy()));
        return v;
    }

    /** The category ids a radio or podcast of the data is filed under. */
    static List<Integer> cats(JsonObject o) {
        List<Integer> l = new ArrayList<>();
        o.getAsJsonArray("_cats").forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Reads a data file (a leading // comment is allowed) with its fixed-port URLs moved to {@code base}. */
    static JsonElement load(Path dir, String name, String base) throws IOException {
        String text = Files.readString(dir.resolve(name), StandardCharsets.UTF_8).replace(DATA_BASE, base);
        return JsonParser.parseString(text);
    }

    private static Reply page(Req req) {
        String title, text;
        if (req.is("cgu")) {
            title = "Terms of use";
            text = "<p>This app plays radio streams and podcasts published by third parties.</p>"
                + "<p>Use it for personal listening only. Streams may stop or change without notice.</p>";
        } else if (req.is("privacy_policy.html")) {
            title = "Privacy policy";
            text = "<p>The app sends a device identifier to keep your likes, favourites and notification settings.</p>"
                + "<p>No other personal data is collected by this test server.</p>";
        } else {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
            + title + "</h1>" + text + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 3 s of a quiet 440 Hz tone, 16-bit PCM mono at 22050 Hz, built per request (the podcast episodes). */
    static byte[] wav() {
        int samples = RATE * 3;
        ByteBuffer b = wavHeader(44 + samples * 2, samples * 2);
        for (int i = 0; i < samples; i++) b.putShort(tone(i));
        return b.array();
    }

    /** A buffer of that capacity that starts with the WAV header of dataBytes of the tone's PCM. */
    private static ByteBuffer wavHeader(int capacity, int dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        return b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
    }

    private static short tone(long i) {
        return (short) (Math.sin(2 * Math.PI * 440 * i / RATE) * 3000);
    }

    /**
     * A station's stream server: GET /{radio ID} answers the tone as a WAV whose data does not end.
     * When the request asks for it (Icy-MetaData: 1), an ICY block follows every ICY_INTERVAL bytes:
     * the radio's titles in turn, each for TITLE_SECONDS of audio, sent when it changes (empty
     * blocks between). It runs until the player hangs up. A plain socket, as the icy- headers go
     * out in lower case, which players look up and the JDK's HttpServer cannot send.
     */
    private static void live(Socket socket, RadioService radios) {
        try (socket; OutputStream out = socket.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            List<String> titles = radios.titles(in.readLine().split(" ")[1].substring(1));
            boolean icy = false;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) icy |= h.replace(" ", "").equalsIgnoreCase("Icy-MetaData:1");
            if (titles == null) {
                out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            icy &= !titles.isEmpty();
            out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/wav\r\n" + (icy ? "icy-metaint: " + ICY_INTERVAL + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            ByteBuffer block = wavHeader(ICY_INTERVAL, Integer.MAX_VALUE - 36);
            long sample = 0;
            int sent = -1;
            while (true) {
                while (block.hasRemaining()) block.putShort(tone(sample++));
                out.write(block.array());
                if (icy) {
                    int t = (int) (sample / (RATE * TITLE_SECONDS) % titles.size());
                    byte[] text = (t == sent ? "" : "StreamTitle='" + titles.get(t) + "';").getBytes(StandardCharsets.UTF_8);
                    byte[] meta = new byte[1 + (text.length + 15) / 16 * 16];
                    meta[0] = (byte) ((text.length + 15) / 16);
                    System.arraycopy(text, 0, meta, 1, text.length);
                    out.write(meta);
                    sent = t;
                }
                block.clear();
            }
        } catch (IOException | RuntimeException hungUpOrBadRequest) {
            // the player went away, or the request was not GET /{id}
        }
    }

    /** A 64x64 PNG in a colour taken from the file name, for the image URLs of the data. */
    private static Reply image(Req req) throws IOException {
        if (req.segs.size() != 1 || !req.seg(0).endsWith(".png")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((req.seg(0).hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
