/*
 * Runs paged podcast searches through a TaskQueue. Setters hold the current filters (title, media
 * type, category, favorites only). Each requestNextPage call copies them into a PodcastsRequest
 * numbered by the page counter and enqueues it. execute turns a request into a searchPodcasts
 * call, and the ResultListener built in the constructor passes each result or error to the
 * PodcastsListener.
 */
package app.radio;

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Podcasts;

import app.remote.ApiException;
import app.remote.TaskQueue;
import bf.PodcastApi;

public class PodcastsLoader extends TaskQueue {

    public PodcastApi api;
    /**
     * Fixed at construction and sent on every search, along with podcastId.
     */
    String launchDate = "";
    String podcastId = "";
    String mediaType = "";
    CategoriePodcast category;
    boolean favoritesOnly = false;
    protected PodcastsListener listener = null;
    /**
     * Number of the next page to request. It starts at 1, increases with each requestNextPage and
     * goes back to 1 through resetPage.
     */
    private int page;
    String title = "";

    /**
     * Holds a copy of the filters at request time, so setter calls made afterwards do not alter a
     * request already queued.
     */
    public class PodcastsRequest extends QueueItem {
        CategoriePodcast category;
        public boolean favoritesOnly = false;
        public String mediaType = "";
        public String title = "";

        @Override
        public boolean supersedes(QueueItem o) {
            // Two requests with the same code always supersede each other. A request with a
            // different code but an identical title, media type, category id and favorites setting
            // is kept alongside it as another page of the same search.
            if (this.code != o.code) {
                // Assumes the queue holds only PodcastsRequest items. For example, with codes 1
                // and 2 and the title "jazz" in both, the result is false; changing the second
                // title to "rock" makes it true.
                PodcastsRequest r = (PodcastsRequest) o;
                // The loader's mediaType starts out empty (all media) until setKeyword is called.
                if (this.title.equals(r.title) && this.mediaType.equals(r.mediaType) && this.category.id == r.category.id && this.favoritesOnly == r.favoritesOnly) {
                    return false;
                }
            }
            return true;
        }
    }

    public interface PodcastsListener {
        void onError(String error);
        void onPodcastsLoaded(Podcasts podcasts, boolean firstPage);
    }

    public PodcastsLoader(PodcastApi api, String launchDate, String podcastId, QueueCallback callback, PodcastsListener listener) {
        // Casts each queue result to Podcasts and passes through the firstPage flag the queue
        // provides. The error code is dropped.
        super(callback, new TaskQueue.ResultListener() {
            @Override
            public void onResult(int code, Object result, boolean firstPage) {
                listener.onPodcastsLoaded((Podcasts) result, firstPage);
            }

            @Override
            public void onError(String error, int code) {
                listener.onError(error);
            }
        });
        this.category = new CategoriePodcast();
        this.favoritesOnly = false;
        this.page = 1;
        this.title = "";
        this.api = api;
        this.launchDate = launchDate;
        this.podcastId = podcastId;
    }

    @Override
    public Object execute(QueueItem item) throws ApiException {
        PodcastsRequest r = (PodcastsRequest) item;
        // The request's code is its page number and is sent as text; for example, 3 becomes "3".
        return this.api.searchPodcasts(String.valueOf(item.code), r.title, r.favoritesOnly, this.launchDate, this.podcastId, r.mediaType, r.category);
    }

    /**
     * For example, after construction the first call enqueues page 1 and leaves page at 2, and the
     * next enqueues page 2.
     */
    public void requestNextPage() {
        PodcastsRequest r = new PodcastsRequest();
        r.code = this.page;
        r.title = this.title;
        r.category = this.category;
        r.favoritesOnly = this.favoritesOnly;
        r.mediaType = this.mediaType;
        enqueue(r);
        this.page++;
    }

    /**
     * Resets only the counter. The filters and any queued requests are left as they are.
     */
    public void resetPage() {
        this.page = 1;
    }

    /**
     * Stores the media type used by requests made after this call.
     */
    public void setKeyword(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCategory(CategoriePodcast category) {
        // A null argument becomes an empty CategoriePodcast, so a request always has a category
        // whose id can be compared.
        this.category = category == null ? new CategoriePodcast() : category;
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
