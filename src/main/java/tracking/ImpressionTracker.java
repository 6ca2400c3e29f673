package tracking;

import android.util.Log;

import app.remote.ApiClient;
import app.remote.BackgroundTask;

/**
 * Reports one impression of a campaign by calling its impression link (a plain GET, answer
 * ignored) on a worker thread.
 */
public class ImpressionTracker {
    ApiClient client;

    public ImpressionTracker(ApiClient client) {
        this.client = client;
    }

    /**
     * An empty or missing link reports nothing; a failed call is only logged.
     */
    public void send(final String url) {
        if (url == null || url.equals("")) {
            return;
        }
        // The task is only constructed here and no execute call follows.
        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                try {
                    // After this call, even a failed one, the shared client still posts with the
                    // locale (see ApiClientTest).
                    client.getRequest(url);
                } catch (Exception e) {
                    Log.e("MY_DEBUG_AP", "impression not sent: " + url);
                }
            }
        };
    }
}
