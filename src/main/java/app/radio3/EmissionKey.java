package app.radio3;

/**
 * What the player plays: the stream address and the id of the emission (or radio) it belongs to.
 */
public class EmissionKey {

    /**
     * User agent sent to the hosts that refuse the player's default one (live365).
     */
    public static String userAgent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";

    /**
     * A new key has url "" and emissionId -1 until of() or the caller sets them.
     */
    public String url = "";
    /** Set once a stream that failed as a plain stream is retried as HLS. */
    public boolean isHls = false;
    public int emissionId = -1;

    public EmissionKey() {
    }

    public static EmissionKey of(String url, int id) {
        EmissionKey key = new EmissionKey();
        key.url = url;
        key.emissionId = id;
        return key;
    }
}
