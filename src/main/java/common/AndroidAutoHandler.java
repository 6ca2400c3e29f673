package common;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

/**
 * Android Auto's browse tree, served by the player service: the service hands its onGetRoot and
 * onLoadChildren calls here, and looks up the radio of a played media id in getRadios().
 */
public interface AndroidAutoHandler {

    /**
     * Receives the service's onGetRoot arguments as they are.
     */
    MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    /**
     * MediaBrowserServiceCompat requires the result to be sent, or detached, before this returns.
     */
    void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);

    /** The radios of the list last loaded (UneRadio). */
    List getRadios();

    String getRootTitle();

    boolean isFavoriteList();

    /** Loads the list of that type ("all_radios" / "fav_radios") and sends it as the result. */
    void setMediaItems(MediaBrowserServiceCompat.Result result, String type);

    /** Keeps the list type the user opened last. */
    void setTypeList(String type);
}
