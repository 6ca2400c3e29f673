/*
 * Ties MyPlayerAbstract to this app by naming MyPlayerService as its service class and reading the
 * cast receiver application id from a string resource.
 */
package com.brivano.utils;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.utils.MyPlayerAbstract;
import com.obtalin.ravenesslibrarycast.core.MyCast;
import com.brivano.etatsunis.R;

public class MyPlayer extends MyPlayerAbstract{
    public MyPlayer(Context context, MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        super(context, mediaRouteButton, onEvent);
    }

    @Override
    public Class<?> getClassService() {
        return MyPlayerService.class;
    }

    @Override
    public String getReceiverApplicationId() {
        // Read from the app module's resources through the base class's mContext.
        return mContext.getString(R.string.receiver_application_id);
    }
}
