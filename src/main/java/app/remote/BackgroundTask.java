package app.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task that starts itself when it is constructed: onPreExecute on the main thread,
 * doInBackground on a worker thread, then onPostExecute on the main thread. The start is posted,
 * so a subclass constructor has set its fields before the work begins.
 */
public abstract class BackgroundTask {
    /**
     * In a cached pool each task gets an idle or new thread, so tasks run at the same time and in
     * no set order.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BackgroundTask() {
        mainHandler.post(() -> {
            onPreExecute();
            WORKERS.execute(() -> {
                doInBackground();
                // If doInBackground throws, onPostExecute is never posted.
                mainHandler.post(this::onPostExecute);
            });
        });
    }

    protected abstract void doInBackground();

    public void onPreExecute() {
    }

    public void onPostExecute() {
    }
}
