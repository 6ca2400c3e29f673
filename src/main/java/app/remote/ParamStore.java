/*
 * Stores settings as text in the SQLite table "parametres", keyed by integer code, with typed
 * getters and setters over readParam and writeParam. Readers map an empty stored value to a
 * default, and flags use "1" and "0". Reading a missing code inserts an empty row for it, and
 * writeParam relies on that: it reads first so the UPDATE that follows has a row to change. The
 * constructor keeps the stored sync date, then stamps the current time from a background thread.
 * getCachedParams keeps its JSON-decoded object in memory after the first read.
 */
package app.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public abstract class ParamStore {
    public String syncDate = "";
    /**
     * Memo for getCachedParams; setCachedParams updates it together with the stored JSON.
     */
    ParamGestionApp cachedParams = null;
    private SQLiteDatabase database;

    public ParamStore(SQLiteDatabase database) {
        this.database = database;
        // Read before the thread below starts, so syncDate holds the previously stored date, or
        // the current time when none is stored.
        this.syncDate = getSyncDate(TimeUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
        // This thread writes to the same database object as the caller's thread.
        new Thread(() -> {
            refreshSyncDate();
        }).start();
    }

    public static String getCreateSql() {
        // The code column is the primary key, so each code has at most one row; value is NOT NULL,
        // which is why "" marks an unset value.
        return "create table parametres ( code integer primary key, value text not null);";
    }

    private void refreshSyncDate() {
        setSyncDate(TimeUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
    }

    public void setAdsRemoved(boolean stored) {
        if (stored) {
            writeParam(10019, "1");
        } else {
            writeParam(10019, "0");
        }
    }

    public boolean hasAdsRemoved() {
        return readParamOrDefault(10019, "0").equals("1");
    }

    public void setRated() {
        writeParam(10021, "1");
    }

    public boolean isRated() {
        return readParamOrDefault(10021, "0").equals("1");
    }

    public void setPromoPodcastDismissed(boolean dismissed) {
        writeParam(10022, dismissed ? "1" : "0");
    }

    public boolean isPromoPodcastDismissed() {
        return readParamOrDefault(10022, "0").equals("1");
    }

    public void setRemoveAdsDismissed(boolean dismissed) {
        writeParam(10023, dismissed ? "1" : "0");
    }

    public boolean isRemoveAdsDismissed() {
        return readParamOrDefault(10023, "0").equals("1");
    }

    public void setConfigured() {
        writeParam(10003, "1");
    }

    public void incrementLaunchCount() {
        // Read-increment-write: an unset count reads as 0 and is written as "1".
        writeParam(10002, String.valueOf(getLaunchCount() + 1));
    }

    public void incrementRetryCount() {
        // The default is -1, so the first increment after an unset or reset value stores "0".
        writeParam(10007, String.valueOf(getRetryCount() + 1));
    }

    protected void insertParam(int code, String value) {
        ContentValues values = new ContentValues();
        values.put("code", Integer.valueOf(code));
        values.put("value", value);
        this.database.insert("parametres", null, values);
    }

    /**
     * The first call copies Settings.Secure "android_id" into code 10006; later calls return the
     * stored copy without asking the system again.
     */
    public String getDeviceId(Context context) {
        String deviceId = readParamOrDefault(10006, "");
        if (!deviceId.equals("")) {
            return deviceId;
        }
        String android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        writeParam(10006, android_id);
        Log.i("MY_DEBUG", "Creation identifiant = " + android_id);
        return android_id;
    }

    public int getLaunchCount() {
        // Integer.parseInt throws NumberFormatException if non-numeric text is stored.
        return Integer.parseInt(readParamOrDefault(10002, "0"));
    }

    public int getRetryCount() {
        return Integer.parseInt(readParamOrDefault(10007, "-1"));
    }

    public String getSyncDate(String defaultValue) {
        return readParamOrDefault(10020, defaultValue);
    }

    protected String readParam(int i) {
        // A missing row is created with value "", so the code reads as unset, and the next read
        // finds the row.
        Cursor query = this.database.query(true, "parametres", new String[]{"value"}, "code='" + i + "'", null, null, null, null, null);
        String str = "";
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            str = query.getString(query.getColumnIndex("value"));
        } else {
            insertParam(i, "");
        }
        if (query != null) {
            query.close();
        }
        return str;
    }

    protected String readParamOrDefault(int code, String defaultValue) {
        String value = readParam(code);
        // An empty stored value and a missing one are indistinguishable, so writing "" makes the
        // next read return the default.
        if (value.equals("")) {
            return defaultValue;
        }
        return value;
    }

    public ParamGestionApp getCachedParams() {
        if (this.cachedParams == null) {
            // With nothing stored, the default is the JSON of a new ParamGestionApp, which parses
            // back into a default instance. After the first call, changes made in the database
            // other than through setCachedParams are not seen.
            this.cachedParams = (ParamGestionApp) new Gson().fromJson(readParamOrDefault(10005, new Gson().toJson(new ParamGestionApp())), ParamGestionApp.class);
        }
        return this.cachedParams;
    }

    public long getExpiryTime() {
        return Long.parseLong(readParamOrDefault(10012, "0"));
    }

    public long getRemainingSeconds() {
        // An expiry of 0 means none is set; otherwise the result is clamped at 0. For example,
        // expiry 1000 at now 900 gives 100, and at now 1200 gives 0.
        if (getExpiryTime() == 0) {
            return 0L;
        }
        return Math.max(getExpiryTime() - TimeUtil.currentUnixTime(), 0L);
    }

    public boolean isAutoSyncEnabled() {
        return readParamOrDefault(10008, "0").equals("1");
    }

    public boolean isConsentAccepted() {
        return readParamOrDefault(10016, "0").equals("1");
    }

    public boolean hasConsent() {
        return readParamOrDefault(10016, "0").equals("1");
    }

    public boolean isConfigured() {
        return readParamOrDefault(10003, "").equals("1");
    }

    public void resetRetryCount() {
        writeParam(10007, "-1");
    }

    public void setAutoSyncEnabled(boolean enabled) {
        if (enabled) {
            writeParam(10008, "1");
        } else {
            writeParam(10008, "0");
        }
    }

    public void setSyncDate(String date) {
        writeParam(10020, date);
    }

    protected void setIntParam(int key, int value) {
        writeParam(key, String.valueOf(value));
    }

    protected void writeParam(int key, String value) {
        // Ensures a row exists for key, since update changes only existing rows.
        readParam(key);
        ContentValues values = new ContentValues();
        values.put("value", value);
        this.database.update("parametres", values, "code='" + key + "'", null);
    }

    public void setCachedParams(ParamGestionApp paramGestionApp) {
        if (paramGestionApp == null) {
            // Null is stored as "", so after the memo is reset a later getCachedParams rebuilds a
            // default instance.
            writeParam(10005, "");
        } else {
            writeParam(10005, new Gson().toJson(paramGestionApp));
        }
        this.cachedParams = paramGestionApp;
    }

    public void setConsentAccepted(boolean flag) {
        if (flag) {
            writeParam(10016, "1");
        } else {
            writeParam(10016, "0");
        }
    }
}
