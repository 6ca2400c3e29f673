/*
 * Typed accessors over numbered parameter slots in the base store. Each getter reads a slot as a
 * string and converts it by parsing, comparing a "1"/"0" flag or decoding JSON, and each setter
 * encodes a value into the same slot. Slots in use: 0 last station id, 1 search query, 2 auto-play
 * flag, 3 user id, 4 last update date key, 5 station list, 9 page data, 13 song history, 15 alarm,
 * 17 category filter, 18 sort field, 19 sort order, 20 show favourites, 21 night mode.
 */
package app.radio2;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.HistoricChansonsITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Parametres;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import bf.WidgetSettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RadioSettings extends WidgetSettingsStore {
    public RadioSettings(SQLiteDatabase database) {
        super(database);
    }

    public String getDateKey() {
        // Calendar.MONTH is zero-based and nothing is padded, so 5 March gives "2" + "5" = "25".
        // markDateToday stores this key and RadioController compares it with getLastUpdateDate.
        Calendar calendar = Calendar.getInstance();
        String month = String.valueOf(calendar.get(Calendar.MONTH));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        return month + day;
    }

    public ObjAlarm getAlarm() {
        ObjAlarm alarm = new Gson().fromJson(readParam(15), ObjAlarm.class);
        // Gson decodes an empty string to null, and that case gets a fresh ObjAlarm.
        return alarm == null ? new ObjAlarm() : alarm;
    }

    public JsonDataNeedsPageAjoutRadio getPageData() {
        String json = readParam(9);
        JsonDataNeedsPageAjoutRadio emptyPage = new JsonDataNeedsPageAjoutRadio();
        // An empty slot gives an empty page object instead of a Gson result.
        return !json.equals("") ? new Gson().fromJson(json, JsonDataNeedsPageAjoutRadio.class) : emptyPage;
    }

    public String getLastUpdateDate() {
        return readParam(4);
    }

    public List getHistoricSongs() {
        // The default is the JSON of an empty history. Wrapping in ArrayList makes the list
        // resizable, which the fixed-size Arrays.asList view is not.
        return new ArrayList(Arrays.asList(new Gson().fromJson(readParamOrDefault(13, new Gson().toJson(new HistoricChansonsITunes())), HistoricChansonsITunes.class).HISTORIC));
    }

    public int getLastRadioId() {
        // A value that isn't numeric makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(readParamOrDefault(0, "0"));
    }

    public JsonData getJsonData() {
        JsonData jsonData = new JsonData();
        // Null RADIOS and PARAMETRES are replaced, so callers can iterate and read them. A parse
        // error is only printed, and the default object is returned.
        try {
            String json = readParam(5);
            if (!json.equals("")) {
                jsonData = new Gson().fromJson(json, JsonData.class);
            }
            if (jsonData.RADIOS == null) {
                jsonData.RADIOS = new ArrayList();
            }
            if (jsonData.PARAMETRES == null) {
                jsonData.PARAMETRES = new Parametres();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData == null ? new JsonData() : jsonData;
    }

    public String getUserId() {
        return readParam(3);
    }

    public String getCategoryFilter() {
        String filter = readParamOrDefault(17, "POPULAR");
        // A saved "TRENDING" reads back as "POPULAR", which is also the default.
        return filter.equals("TRENDING") ? "POPULAR" : filter;
    }

    public String getSortOrder() {
        return readParamOrDefault(19, "desc");
    }

    public String getSearchQuery() {
        return readParam(1);
    }

    public String getSortBy() {
        return readParamOrDefault(18, "SORT_BY_DATE");
    }

    public boolean isNightMode() {
        return readParamOrDefault(21, "0").equals("1");
    }

    public void setNightMode(boolean enabled) {
        writeParam(21, enabled ? "1" : "0");
    }

    public boolean isShowFavorites() {
        // No default here: only a stored "1" counts as true.
        return readParam(20).equals("1");
    }

    public void setAlarm(ObjAlarm alarm) {
        writeParam(15, new Gson().toJson(alarm));
    }

    public void setPageData(JsonDataNeedsPageAjoutRadio jsonDataNeedsPageAjoutRadio) {
        // Encoded with RadioApi's helper; getPageData decodes it with Gson.
        writeParam(9, RadioApi.toJsonRadio(jsonDataNeedsPageAjoutRadio));
    }

    public void markDateToday() {
        writeParam(4, getDateKey());
    }

    public void setAutoPlayEnabled(boolean enabled) {
        if (enabled) {
            writeParam(2, "1");
        } else {
            writeParam(2, "0");
        }
    }

    public void setHistoricSongs(List songs) {
        HistoricChansonsITunes historicChansonsITunes = new HistoricChansonsITunes();
        // Every element must be a ChansonITunes, or toArray throws ArrayStoreException.
        historicChansonsITunes.HISTORIC = (ChansonITunes[]) songs.toArray(new ChansonITunes[songs.size()]);
        writeParam(13, new Gson().toJson(historicChansonsITunes));
    }

    public void setJsonData(JsonData jsonData) {
        writeParam(5, RadioApi.toJsonData(jsonData));
    }

    public void setShowFavorites(boolean show) {
        if (show) {
            writeParam(20, "1");
        } else {
            writeParam(20, "0");
        }
    }

    public void setCategoryFilter(String filter) {
        writeParam(17, filter);
    }

    public void setLastRadioId(int radioId) {
        // Written as an int, while getLastRadioId reads the same slot as a string with a "0"
        // default.
        setIntParam(0, radioId);
    }

    public void setSearchQuery(String query) {
        writeParam(1, query);
    }

    public void setSortBy(String sortBy) {
        writeParam(18, sortBy);
    }
}
