/*
 * Keeps each app setting as a string under its own fixed numeric key in the inherited ParamStore.
 * The recent-radio list is stored whole as Gson JSON of a RadiosWidget, read by loadWidget and
 * rewritten by addRecentRadio.
 */
package bf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.radios.radiolib.objet.RadiosWidget;
import com.radios.radiolib.objet.UneRadio;

import app.radio.FlagUpdater;
import app.remote.ParamStore;

import java.util.ArrayList;
import java.util.UUID;

public abstract class WidgetSettingsStore  extends ParamStore {

    public WidgetSettingsStore(SQLiteDatabase db) {
        super(db);
    }

    public void addRecentRadio(UneRadio radio) {
        // Ids 0 and -1 are never stored. Every entry with the same id is removed, and i-- rechecks
        // the shifted index. The radio then goes first and the list is cut to 10. For example,
        // adding id 5 to 3,5,7 gives 5,3,7.
        if (radio.getId() == 0 || radio.getId() == -1) return;
        RadiosWidget widget = loadWidget();
        for(int i=0;i<widget.radios.size();i++) {
            if (widget.radios.get(i).getId() == radio.getId()) {
                widget.radios.remove(widget.radios.get(i));
                i--;
            }
        }
        widget.radios.add(0,radio);
        while (widget.radios.size() > 10) {
            widget.radios.remove(widget.radios.size()-1);
        }
        Gson gson = new Gson();
        this.writeParam(1001, gson.toJson(widget));
    }

    public boolean isIntroDone() {
        return readParam(1004).equals("1");
    }

    public String getSavedCountry() {
        return readParamOrDefault(1007, "");
    }

    /**
     * An empty stored value counts as missing, so the first call writes a random UUID and later
     * calls return it.
     */
    public String getOrCreateUuid(Context ctx) {
        String uuid = readParamOrDefault(1005, "");
        if (uuid.equals("")) {

            uuid = UUID.randomUUID().toString();
            writeParam(1005, uuid);
            Log.i("MY_DEBUG", "Creation UUID = "+uuid);
        }
        return uuid;
    }

    public String getMediaType() {
        return readParamOrDefault(1003, "AUDIO_VIDEO");
    }


    public RadiosWidget loadWidget() {
        Gson gson = new Gson();
        RadiosWidget widget = gson.fromJson(readParamOrDefault(1001, new Gson().toJson(new RadiosWidget())), RadiosWidget.class);

        // Covers stored JSON that parses to nothing, such as "null", and an object without radios.
        if (widget == null) {
            widget = new RadiosWidget();
        }
        if (widget.radios == null) {
            widget.radios = new ArrayList();
        }

        return widget;
    }

    public boolean isNotifyEnabled() {
        return readParamOrDefault(1006, "1").equals("1");
    }

    public void setSavedCountry(String value) {
        writeParam(1007, value);
    }

    public void markIntroDone() {
        writeParam(1004, "1");
    }

    public void setRadioCount(int value) {
        writeParam(1002, String.valueOf(value));
    }

    public void setEnabledAndNotify(boolean enabled, FlagUpdater flagUpdater) {
        // The value is written before flagUpdater is told, so a failing updateFlag still leaves it
        // stored.
        writeParam(1006, enabled?"1":"0");
        flagUpdater.updateFlag(enabled);
    }

    public void setMediaType(String value) {
        writeParam(1003, value);
    }
}
