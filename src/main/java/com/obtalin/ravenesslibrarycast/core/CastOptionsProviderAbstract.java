package com.obtalin.ravenesslibrarycast.core;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * The Cast options the Cast framework reads at start (manifest meta-data OPTIONS_PROVIDER_CLASS_NAME
 * names the subclass, which the framework builds through its no-argument constructor): the
 * receiver application, and the activity that a tap on the cast notification opens.
 */
public abstract class CastOptionsProviderAbstract implements OptionsProvider {

    /**
     * The Cast receiver application id set on the CastOptions each time the framework asks for
     * them.
     */
    public abstract String getApplicationId(Context context);

    /**
     * A fully qualified class name, since the notification options take the activity as a name,
     * not a Class.
     */
    public abstract String getClassNameLaunchedByClickNotif();

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(getClassNameLaunchedByClickNotif())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(getApplicationId(context))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // null means there are no session providers beyond the default Cast one.
        return null;
    }
}
