package tracking;

import app.remote.ApiClient;

/**
 * What an ad surface needs to report what it showed: the client of the app-management server.
 */
public class TrackingContext {
    /**
     * The field is public and not final, so the client can be replaced after construction.
     */
    public ApiClient client;

    public TrackingContext(ApiClient client) {
        this.client = client;
    }
}
