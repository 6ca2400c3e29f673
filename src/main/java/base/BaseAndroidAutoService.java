/*
 * Answers the media browser of Android Auto. onGetRoot gives every client the same root id.
 * onLoadChildren builds the two root folders itself, but passes any other parent id first to
 * setTypeList and then to setMediaItems.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

import common.AndroidAutoHandler;
import resources.StringRes;

/**
 * The browse tree: the root holds two folders, all radios ("all_radios", titled getRootTitle())
 * and the favourites ("fav_radios"); opening a folder keeps its type (setTypeList) and loads its
 * radios (setMediaItems).
 */
public abstract class BaseAndroidAutoService implements AndroidAutoHandler {

    public static final String ROOT_ID = "root";
    public static final String ALL_RADIOS = "all_radios";
    public static final String FAV_RADIOS = "fav_radios";

    protected Context context;

    public BaseAndroidAutoService(Context context) {
        this.context = context;
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The root is returned without checking clientPackageName or clientUid, and with no
        // extras.
        return new MediaBrowserServiceCompat.BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        if (ROOT_ID.equals(parentId)) {
            List<MediaBrowserCompat.MediaItem> folders = new ArrayList<>();
            // FLAG_BROWSABLE lets the host open each folder, which then comes back to
            // onLoadChildren with that folder's id as parentId.
            folders.add(folder(ALL_RADIOS, getRootTitle()));
            folders.add(folder(FAV_RADIOS, context.getString(StringRes.auto_fav_title)));
            result.sendResult(folders);
        } else {
            // Every id other than ROOT_ID lands here, including ids not built above. The media
            // browser needs setMediaItems to send or detach result, because this branch does
            // neither.
            setTypeList(parentId);
            setMediaItems(result, parentId);
        }
    }

    private MediaBrowserCompat.MediaItem folder(String id, String title) {
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setTitle(title)
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }
}
