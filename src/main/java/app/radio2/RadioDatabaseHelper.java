/*
 * Configures the SqlStore base with the radio.db file name and the value 2.
 */
package app.radio2;

import android.content.Context;

import app.remote.SqlStore;

public class RadioDatabaseHelper extends SqlStore {
    public RadioDatabaseHelper(Context context) {
        super(context, "radio.db", 2);
    }
}
