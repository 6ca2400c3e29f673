package bf;

import android.os.Handler;

/**
 * Calls the listener every 400 ms with a value that alternates between true and false, starting
 * with true, until stop is called.
 */
public final class Blinker {
    boolean running = false;
    boolean enabled = true;
    Handler handler;

    public Blinker(final BlinkListener listener) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // stop clears the handler, so a tick already queued returns here without calling
                // the listener. Clearing enabled alone would still let that tick through once.
                if (handler == null)return;
                running = !running;
                listener.onBlink(running);
                if (enabled) {
                    handler.postDelayed(this, 400);
                }

            }
        }, 400);
    }

    public void stop() {
        enabled = false;
        handler = null;
    }

    public interface BlinkListener {
        void onBlink(boolean on);
    }

}
