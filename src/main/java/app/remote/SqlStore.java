/*
 * Opens one app-wide SQLite database through a SQLiteOpenHelper whose creation step builds the
 * "parametres" table from ParamStore. The helper, database, name and version are static. The first
 * constructed instance therefore opens the database, and later instances reuse it even if they
 * pass another name or version. onUpgrade does nothing.
 */
package app.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SqlStore {
    private final Context context;
    private static DbHelper helper;
    private static SQLiteDatabase database;
    private static int dbVersion;
    private static String dbName;

    public SqlStore(Context context, String name, int version) {
        // The statics are set before openDatabase because the DbHelper constructor reads them
        // through the getters.
        SqlStore.dbVersion = version;
        SqlStore.dbName = name;
        this.context = context;
        openDatabase();
    }

    static String getDbName() {
        return dbName;
    }

    static int getDbVersion() {
        return dbVersion;
    }

    private SqlStore openDatabase() {
        if (helper == null) {
            helper = new DbHelper(context);
            // getWritableDatabase creates the file when it is missing, which runs onCreate once.
            database = helper.getWritableDatabase();
        }
        return this;
    }

    public SQLiteDatabase getDatabase() {
        // Returns the shared static database, the same object for every instance.
        return database;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, getDbName(), null, getDbVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(ParamStore.getCreateSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Upgrades are not handled.
        }
    }
}
