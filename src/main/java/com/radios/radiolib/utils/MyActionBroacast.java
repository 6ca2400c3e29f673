package com.radios.radiolib.utils;

import android.content.Context;

/**
 * Names of the intent actions that MyIntentService carries out on the player service. Each is the
 * app's package name followed by the action, so two apps of the library never share one.
 */
public class MyActionBroacast {

    protected final Context context;

    public MyActionBroacast(Context context) {
        this.context = context;
    }

    protected String action(String name) {
        return context.getPackageName() + ".player." + name;
    }

    public String getBroadcastPlaybackPrevious() {
        return action("PREVIOUS");
    }

    public String getBroadcastPlaybackNext() {
        return action("NEXT");
    }
}
