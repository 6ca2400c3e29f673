package app.radio3;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Reconnects a stream that stopped after it had played: every tick starts the same source again,
 * keeping this timer alive; when the time is up the player gives up, stops and reports the error.
 * A successful retry cancels the timer (RadioPlayer.stopReconnectTimer).
 */
public class ReconnectTimer extends CountDownTimer {

    private final RadioPlayer radioPlayer;

    /**
     * CountDownTimer ticks once at start, so the first retry begins without waiting a full
     * interval.
     */
    public ReconnectTimer(RadioPlayer radioPlayer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.radioPlayer = radioPlayer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("MD_PLAYER", "ReconnectTimer.onTick millisUntilFinished=" + millisUntilFinished);
        // Fields are read from the player at each tick, so every retry uses the player's current
        // source and encoding.
        radioPlayer.startPlayback(radioPlayer.reconnectMode, radioPlayer.source, true, radioPlayer.encoding);
    }

    @Override
    public void onFinish() {
        Log.i("MD_PLAYER", "ReconnectTimer.onFinish");
        // Cleared first: notifyError stays silent while a reconnect timer is set.
        radioPlayer.reconnectTimer = null;
        // stop runs before notifyError, so listeners get the error from a stopped player.
        radioPlayer.stop();
        radioPlayer.notifyError("Reconnection failed", false);
    }
}
