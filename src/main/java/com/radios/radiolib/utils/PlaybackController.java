package com.radios.radiolib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

import app.radio3.EmissionKey;
import mf.CastManager;

/**
 * The app's side of the player service: starts and binds the service that getServiceClass()
 * names, hands it what to play and relays its events to the registered PlaybackListeners.
 * Each time the binding is made the listeners get onRadioRestored (the service is already
 * playing a radio) or onPrepared (nothing to restore); losing it gives onStop.
 */
public abstract class PlaybackController {

    /**
     * Wrapped so that the listener can read isCasting() and already get the new value.
     */
    protected Context context;
    /** The bound player service; null until the binding is made. */
    public MyPlayerServiceAbstract service = null;
    public CastManager castManager = null;

    private PlaybackListener playbackListener = null;
    private final List<PlaybackListener> listeners = new ArrayList<>();
    /** What play() asked for before the service was bound; played once it is. */
    private UneRadio pendingRadio = null;
    private boolean bound = false;
    private boolean casting = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another kind leaves service null, and no listener hears of the binding.
            if (!(binder instanceof MyPlayerServiceAbstract.LocalBinder)) {
                return;
            }
            service = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            // This lets the service send its events back through fire().
            service.controller = PlaybackController.this;
            // Every listener hears onPrepared or onRadioRestored before a pending radio is played.
            fire(PlaybackController.this::announce);
            // A listener may have played something on onPrepared; then nothing is pending.
            if (pendingRadio != null) {
                UneRadio radio = pendingRadio;
                // Cleared before play() so the radio is played once, even if play() leads back
                // here.
                pendingRadio = null;
                service.play(radio);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service went away, but bound stays true; reconnect() unbinds before binding
            // again.
            service = null;
            fire(PlaybackListener::onStop);
        }
    };

    public PlaybackController(Context context) {
        this.context = context;
        bind();
    }

    /** The player service class (a MyPlayerServiceAbstract) this controller binds. */
    public abstract Class getServiceClass();

    /** The Cast receiver application id. */
    public abstract String getReceiverApplicationId();

    private void bind() {
        Intent intent = new Intent(context, getServiceClass());
        // Holds whether bindService accepted the binding. When it did not, play() tries to bind
        // again.
        bound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Plays a radio (or an emission converted to one, EmissionOuRadio.getRadioOuEmissionConverted).
     * The service is started as well as bound, so playback goes on once the activity is gone.
     */
    public void play(UneRadio radio) {
        // The service is started on every play, so it outlives the binding.
        context.startService(new Intent(context, getServiceClass()));
        if (service != null) {
            // A radio still waiting from an earlier call is dropped; the latest call wins.
            pendingRadio = null;
            service.play(radio);
        } else {
            pendingRadio = radio;
            // When bound is true but service is null, a binding is already on its way, so it is
            // not requested twice.
            if (!bound) {
                bind();
            }
        }
    }

    public void stop() {
        // A radio waiting for the binding is dropped too, so the connection does not start it
        // later.
        pendingRadio = null;
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Stops playback; with stopService the notification goes and the service stops itself too.
     */
    public void close(boolean stopService) {
        stop();
        if (stopService && service != null) {
            service.close();
        }
    }

    /**
     * Binds the service again when the binding was lost (the service died); while it is bound
     * nothing happens. A new binding announces the state to the listeners again.
     */
    public void reconnect() {
        if (service != null) {
            return;
        }
        // The binding is still registered after the service died. It is released first so that
        // this connection is bound only once.
        if (bound) {
            context.getApplicationContext().unbindService(connection);
            bound = false;
        }
        bind();
    }

    /**
     * The caller gives the position in seconds (the podcast seek bar); the player works in
     * milliseconds.
     */
    public void seekTo(long positionSeconds, EmissionKey source) {
        if (service != null) {
            // Example: 90 s from the seek bar becomes 90000 ms.
            service.seekTo(positionSeconds * 1000, source);
        }
    }

    /** The radio the service plays or played last (or the one waiting for the binding). */
    public UneRadio getCurrentRadio() {
        if (service != null) {
            return service.getCurrentRadio();
        }
        // Before the binding this is the radio play() was given, or null.
        return pendingRadio;
    }

    /** The current item as an EmissionOuRadio; empty when nothing was played. */
    public EmissionOuRadio getPlaybackState() {
        UneRadio radio = getCurrentRadio();
        return radio == null ? new EmissionOuRadio() : radio.toPodcastOuRadio();
    }

    public boolean isCasting() {
        return casting;
    }

    public void setupCast(MediaRouteButton button, final CastManager.CastListener listener) {
        // A later call replaces castManager. The wrapper keeps casting up to date before it
        // forwards the event.
        castManager = new CastManager(context, new CastManager.CastListener() {
            @Override
            public void onVolumeChanged(double volume) {
                listener.onVolumeChanged(volume);
            }

            @Override
            public void onSessionEnded(boolean isPlaying) {
                listener.onSessionEnded(isPlaying);
            }

            @Override
            public void onConnectionChanged(boolean isConnected) {
                listener.onConnectionChanged(isConnected);
            }

            @Override
            public void onCastingChanged(boolean isCasting) {
                casting = isCasting;
                listener.onCastingChanged(isCasting);
            }
        });
        castManager.register(context, button);
    }

    /**
     * The main listener (the activity); a later call replaces it. When the service is already
     * bound (a new activity on the same controller) the state is announced to it at once.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
        if (service != null) {
            announce(listener);
        }
    }

    /** onRadioRestored when the service plays a radio, else onPrepared. */
    private void announce(PlaybackListener listener) {
        // Callers call this only while service is non-null.
        UneRadio radio = service.getCurrentRadio();
        if (service.isPlaying() && radio != null) {
            listener.onRadioRestored(radio);
        } else {
            listener.onPrepared();
        }
    }

    /** A further listener, kept beside the main one. */
    public void addListener(PlaybackListener listener) {
        // A listener added twice is kept once, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sends one event to the main listener and then to the added ones. */
    void fire(Event event) {
        if (playbackListener != null) {
            event.send(playbackListener);
        }
        // The copy lets a listener add listeners while an event is being sent.
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            event.send(listener);
        }
    }

    interface Event {
        void send(PlaybackListener listener);
    }

    /**
     * What the player service reports. Every method does nothing unless overridden.
     */
    public interface PlaybackListener {
        /** 0 when a playback starts, 50 while the stream buffers. */
        default void onBuffering(int percent) {
        }

        /** The stream title, when it changes and when playback starts or stops; isPause is true while stopped, paused or failed. */
        default void onMetadata(String title, boolean isPause) {
        }

        /** Minutes left on the sleep timer, each minute; 0 when it ends or is cancelled. */
        default void onTimerTick(int minutes) {
        }

        /** The media played to its end. */
        default void onFinished(String radioName, boolean finished) {
        }

        /** The stream could not be played (or could not be reconnected). */
        default void onError() {
        }

        /** The stream title as the player read it. */
        default void onTitle(String title) {
        }

        /** The stream plays. */
        default void onReady() {
        }

        /** The service started playing this radio (or emission). */
        default void onStarted(String radioName) {
        }

        /** Playback was stopped (by the user, a service action, the sleep timer, or the service went away). */
        default void onStop() {
        }

        /** The service is bound and plays nothing to restore. */
        default void onPrepared() {
        }

        /** The next item was asked for (notification, car, service action). */
        default void onNext() {
        }

        /** A play of the radio of that name was asked for from outside the app (voice search). */
        default void onPlayRequest(String radioName) {
        }

        /** Both values in milliseconds. */
        default void onProgress(long duration, long position) {
        }

        /** The previous item was asked for. */
        default void onPrevious() {
        }

        /** The service is bound while it plays this radio. */
        default void onRadioRestored(UneRadio radio) {
        }
    }
}
