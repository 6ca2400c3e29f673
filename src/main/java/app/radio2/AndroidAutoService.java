/*
 * Supplies the car media browser with radio stations: setMediaItems loads one page of stations
 * through a RadioListLoader and turns each station into a playable media item, while getRadios
 * returns the cached list that fits the current list type. The list type lives both in the
 * typeList field and in the settings' saved-country slot. setTypeList writes both, the constructor
 * restores the field from settings, and isFavoriteList reads settings directly. Loaded stations go
 * to allRadios for "all_radios" and to favoriteRadios for any other type, so favourites are
 * returned only once such a load has filled them.
 */
package app.radio2;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;
import com.brivano.objet.JsonData;

import app.remote.TaskQueue;

import base.BaseAndroidAutoService;

import resources.StringRes;

import java.util.ArrayList;
import java.util.List;

public class AndroidAutoService extends BaseAndroidAutoService {
    List allRadios = new ArrayList();
    List favoriteRadios = new ArrayList();
    public RadioSettings settings;
    String typeList = "";

    public AndroidAutoService(Context context) {
        super(context);
        // Reads the last chosen list type back from the persisted slot, so a new instance opens
        // the same folder the user last picked.
        settings = new RadioSettings(new RadioDatabaseHelper(context).getDatabase());
        typeList = settings.getSavedCountry();
        Log.d("MY_DEBUG", "MyAndroidAutoService construct typeList=" + typeList);
    }

    private List getAllRadios() {
        return this.allRadios;
    }

    @Override
    public List getRadios() {
        Log.d("MY_DEBUG_AO", "getRadios typeList=" + typeList);
        // Falls back to all stations when favourites are selected but the favourites cache is
        // still empty, for example before the first favourites load returns.
        if (!this.typeList.equals("fav_radios") || this.favoriteRadios.isEmpty()) {
            return getAllRadios();
        }
        return this.favoriteRadios;
    }

    @Override
    public String getRootTitle() {
        return this.context.getString(StringRes.auto_root_title);
    }

    @Override
    public boolean isFavoriteList() {
        return this.settings.getSavedCountry().equals("fav_radios");
    }

    @Override
    public void setMediaItems(final MediaBrowserServiceCompat.Result result, final String type) {
        Log.d("MY_DEBUG_AO", "setMediaItems type=" + type);
        // Detaching lets the load finish asynchronously; the result is completed later by onError
        // or onDataLoaded.
        result.detach();
        RadioListLoader loader = new RadioListLoader(new RadioApi(this.context, this.context.getString(StringRes.api_name), this.settings.getDeviceId(this.context)), this.context.getString(StringRes.api_name), this.context.getString(StringRes.api_country), new TaskQueue.QueueCallback() {
            @Override
            public void onBusy() {
            }

            @Override
            public void onIdle() {
            }
        }, new RadioListLoader.Listener() {
            @Override
            public void onError(String message) {
                // A null list tells the car browser that the folder failed to load.
                result.sendResult(null);
            }

            @Override
            public void onDataLoaded(JsonData jsonData, boolean firstPage) {
                Log.d("MY_DEBUG_AO", "onGetData type=" + type);
                if (type.equals("all_radios")) {
                    AndroidAutoService.this.allRadios = jsonData.RADIOS;
                } else {
                    AndroidAutoService.this.favoriteRadios = jsonData.RADIOS;
                }
                // The "_IS_FAV" suffix marks favourites in the media id, so a station with id
                // string "42" becomes "42_IS_FAV".
                String idCat = "";
                if (type.equals("fav_radios")) {
                    idCat = "_IS_FAV";
                }
                List mediaItems = new ArrayList();
                for (UneRadio uneRadio : jsonData.RADIOS) {
                    // Artist and genre both carry the categories string, and the large image URL
                    // serves as both album art and display icon.
                    mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, uneRadio.getIdString() + idCat).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, uneRadio.getCATEGORIES()).putString(MediaMetadataCompat.METADATA_KEY_GENRE, uneRadio.getCATEGORIES()).putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uneRadio.getUrlImageBig()).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, uneRadio.getUrlImageBig()).putString(MediaMetadataCompat.METADATA_KEY_TITLE, uneRadio.getNom()).build().getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                result.sendResult(mediaItems);
            }
        });
        // Filter and sort are fixed here (popular, by name, ascending) and don't follow the user's
        // saved filter settings.
        loader.setCategoryFilter("POPULAR");
        loader.setFavoritesOnly(type.equals("fav_radios"));
        loader.sortBy = "SORT_BY_NAME";
        loader.sortOrder = "asc";
        loader.setPage(-1);
        loader.requestNextPage();
    }

    @Override
    public void setTypeList(String type) {
        Log.d("MY_DEBUG_AO", "setTypeList type=" + type);
        // Both the field and the persisted slot are written, so getRadios, isFavoriteList and the
        // next constructor agree on the list type.
        this.typeList = type;
        this.settings.setSavedCountry(type);
    }
}
