package mf;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The Cast side of the player: sets up the route buttons, shows them only while Cast devices are
 * around, and reports the Cast session to its listener (connection, media on the receiver, volume
 * on a 0-100 scale, end of the session).
 * Without Google Play services (no CastContext) the buttons stay hidden and nothing is ever
 * connected.
 */
public class CastManager {

    public interface CastListener {
        /** The receiver's volume, 0 to 100. */
        void onVolumeChanged(double volume);

        /** The session ended; isPlaying tells whether the receiver was still playing then. */
        void onSessionEnded(boolean isPlaying);

        void onConnectionChanged(boolean isConnected);

        /** The receiver holds (true) or no longer holds (false) media of the app. */
        void onCastingChanged(boolean isCasting);
    }

    /** Every button registered, the first one being the player screen's. */
    public List<MediaRouteButton> routeButtons = new ArrayList<>();

    CastListener listener;
    /** Null when Cast is unavailable. */
    CastContext castContext = null;
    CastSession session = null;
    boolean casting = false;
    boolean playingWhenEnding = false;

    private final Cast.Listener volumeListener = new Cast.Listener() {
        @Override
        public void onVolumeChanged() {
            if (session != null) {
                // The session's volume runs from 0.0 to 1.0. Example: 0.35 is reported as 35.
                listener.onVolumeChanged(session.getVolume() * 100);
            }
        }
    };

    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
            // Casting means the receiver has a media session; losing the client counts as not
            // casting.
            setCasting(client != null && client.hasMediaSession());
        }
    };

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            onConnected(castSession);
        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
            onConnected(castSession);
        }

        @Override
        public void onSessionEnding(CastSession castSession) {
            RemoteMediaClient client = castSession.getRemoteMediaClient();
            // Saved here because onDisconnected reports this value on onSessionEnded.
            playingWhenEnding = client != null && client.isPlaying();
        }

        @Override
        public void onSessionEnded(CastSession castSession, int error) {
            onDisconnected();
        }

        @Override
        public void onSessionSuspended(CastSession castSession, int reason) {
        }

        @Override
        public void onSessionStarting(CastSession castSession) {
        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int error) {
        }

        @Override
        public void onSessionResuming(CastSession castSession, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int error) {
        }
    };

    public CastManager(Context context, CastListener listener) {
        this.listener = listener;
        // getSharedInstance throws when Cast cannot be used; castContext then stays null.
        try {
            castContext = CastContext.getSharedInstance(context);
        } catch (RuntimeException e) {
            // No Google Play services (or no Cast module): stay without Cast.
            Log.w("MY_DEBUG", "CastManager: Cast unavailable: " + e);
            castContext = null;
        }
        if (castContext != null) {
            // Button visibility follows every Cast state change.
            castContext.addCastStateListener(state -> updateButtons());
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            CastSession current = castContext.getSessionManager().getCurrentCastSession();
            // A session that was connected before this manager existed is reported at once.
            if (current != null && current.isConnected()) {
                onConnected(current);
            }
        }
    }

    /** Sets up a route button (route selector of the Cast receiver) and keeps it with the others. */
    public void register(Context context, MediaRouteButton button) {
        // Kept even without Cast, so updateButtons hides this button as well.
        routeButtons.add(button);
        if (castContext != null) {
            CastButtonFactory.setUpMediaRouteButton(context, button);
        }
        updateButtons();
    }

    /** Sets the receiver's volume, 0 to 100. */
    public void setVolume(int volume) {
        if (session == null) {
            return;
        }
        try {
            // Example: 40 becomes 0.4. Dividing by 100.0 avoids integer division.
            session.setVolume(volume / 100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateButtons() {
        int state = castContext == null ? CastState.NO_DEVICES_AVAILABLE : castContext.getCastState();
        for (MediaRouteButton button : routeButtons) {
            // Every state except NO_DEVICES_AVAILABLE shows the button, including while connected.
            button.setVisibility(state == CastState.NO_DEVICES_AVAILABLE ? View.GONE : View.VISIBLE);
        }
    }

    private void onConnected(CastSession castSession) {
        session = castSession;
        // Added on each connection and removed in onDisconnected, so one session holds it once.
        session.addCastListener(volumeListener);
        RemoteMediaClient client = session.getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(mediaCallback);
        }
        listener.onConnectionChanged(true);
        listener.onVolumeChanged(session.getVolume() * 100);
        // Fires onCastingChanged only when the value differs from the last one.
        setCasting(client != null && client.hasMediaSession());
    }

    /**
     * onSessionEnded comes first, while isCasting still tells whether media was on the receiver.
     */
    private void onDisconnected() {
        if (session != null) {
            session.removeCastListener(volumeListener);
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                client.unregisterCallback(mediaCallback);
            }
        }
        session = null;
        listener.onSessionEnded(playingWhenEnding);
        // Reset so that the next session starts from false.
        playingWhenEnding = false;
        setCasting(false);
        listener.onConnectionChanged(false);
    }

    private void setCasting(boolean isCasting) {
        // Repeated equal values are not reported again.
        if (casting != isCasting) {
            casting = isCasting;
            listener.onCastingChanged(isCasting);
        }
    }
}
