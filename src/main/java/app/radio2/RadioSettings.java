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
    public RadioSettings(SQLiteDatabase sQLiteDatabase) {
        super(sQLiteDatabase);
    }

    /**
     * Month (0-based) followed by day of month, unpadded; e.g. 2 January gives "01". It can
     * collide, as 1 and 12 gives "112" while 11 and 2 gives "112".
     */
    public String getDateKey() {
        Calendar instance = Calendar.getInstance();
        String value = String.valueOf(instance.get(2));
        String str = String.valueOf(instance.get(5));
        return value + str;
    }

    public ObjAlarm getAlarm() {
        ObjAlarm alarm = new Gson().fromJson(readParam(15), ObjAlarm.class);
        return alarm == null ? new ObjAlarm() : alarm;
    }

    public JsonDataNeedsPageAjoutRadio getPageData() {
        String file = readParam(9);
        JsonDataNeedsPageAjoutRadio alarm = new JsonDataNeedsPageAjoutRadio();
        // An empty stored value yields a fresh empty page instead of a null parse.
        return !file.equals("") ? new Gson().fromJson(file, JsonDataNeedsPageAjoutRadio.class) : alarm;
    }

    public String getLastUpdateDate() {
        return readParam(4);
    }

    public List getHistoricSongs() {
        // With nothing stored, an empty history serialized to JSON is parsed back as the default.
        return new ArrayList(Arrays.asList(new Gson().fromJson(readParamOrDefault(13, new Gson().toJson(new HistoricChansonsITunes())), HistoricChansonsITunes.class).HISTORIC));
    }

    public int getLastRadioId() {
        // Throws NumberFormatException if the stored text is not an integer.
        return Integer.valueOf(readParamOrDefault(0, "0"));
    }

    public JsonData getJsonData() {
        JsonData jsonData = new JsonData();
        try {
            String file = readParam(5);
            if (!file.equals("")) {
                jsonData = new Gson().fromJson(file, JsonData.class);
            }
            // Guarantees non-null RADIOS and PARAMETRES after a successful parse; a parse failure
            // keeps the empty default.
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
        String val = readParamOrDefault(17, "POPULAR");
        // Stored "TRENDING" is read back as "POPULAR".
        return val.equals("TRENDING") ? "POPULAR" : val;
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

    public void setNightMode(boolean z) {
        writeParam(21, z ? "1" : "0");
    }

    public boolean isShowFavorites() {
        return readParam(20).equals("1");
    }

    public void setAlarm(ObjAlarm alarm) {
        writeParam(15, new Gson().toJson(alarm));
    }

    public void setPageData(JsonDataNeedsPageAjoutRadio jsonDataNeedsPageAjoutRadio) {
        writeParam(9, RadioApi.toJsonRadio(jsonDataNeedsPageAjoutRadio));
    }

    public void markDateToday() {
        writeParam(4, getDateKey());
    }

    public void setAutoPlayEnabled(boolean z) {
        if (z) {
            writeParam(2, "1");
        } else {
            writeParam(2, "0");
        }
    }

    public void setHistoricSongs(List list) {
        HistoricChansonsITunes historicChansonsITunes = new HistoricChansonsITunes();
        historicChansonsITunes.HISTORIC = (ChansonITunes[]) list.toArray(new ChansonITunes[list.size()]);
        writeParam(13, new Gson().toJson(historicChansonsITunes));
    }

    public void setJsonData(JsonData jsonData) {
        writeParam(5, RadioApi.toJson2(jsonData));
    }

    public void setShowFavorites(boolean z) {
        if (z) {
            writeParam(20, "1");
        } else {
            writeParam(20, "0");
        }
    }

    public void setCategoryFilter(String str) {
        writeParam(17, str);
    }

    public void setLastRadioId(int i) {
        setIntParam(0, i);
    }

    public void setSearchQuery(String str) {
        writeParam(1, str);
    }

    public void setSortBy(String str) {
        writeParam(18, str);
    }
}
