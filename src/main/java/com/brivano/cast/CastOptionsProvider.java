/*
 * Supplies the cast receiver application id from a string resource and names MainActivity as the
 * class opened when the cast notification is tapped.
 */
package com.brivano.cast;

import android.content.Context;

import resources.StringRes;

import com.obtalin.ravenesslibrarycast.core.CastOptionsProviderAbstract;
import com.brivano.etatsunis.MainActivity;

public class CastOptionsProvider extends CastOptionsProviderAbstract
{
    @Override
    public String getApplicationId(Context context) {
        return context.getString(StringRes.castAppId);
    }

    @Override
    public String getClassNameLaunchedByClickNotif() {
        return MainActivity.class.getName();
    }
}
