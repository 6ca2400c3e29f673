package app.radio;

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Podcasts;

import app.remote.ApiException;
import app.remote.TaskQueue;
import bf.PodcastApi;

/**
 * A paged podcast search queue. Each call to requestNextPage queues the current filters with the
 * next page number as the request code.
 */
public class PodcastsLoader extends TaskQueue {

    public PodcastApi api;
    String country = "";
    String language = "";
    String keyword;
    CategoriePodcast category;
    boolean favoritesOnly = false;
    protected PodcastsListener listener = null;
    private int page;
    String title = "";

    public class PodcastsRequest extends QueueItem {
        CategoriePodcast category;
        public boolean favoritesOnly = false;
        public String keyword = "";
        public String title = "";

        @Override
        public boolean supersedes(QueueItem o) {
            // Two requests with the same code always supersede each other. A request with a
            // different code but an identical title, keyword, category id and favorites setting is
            // kept alongside it as another page of the same search.
            if (this.code != o.code) {
                PodcastsRequest r = (PodcastsRequest) o;
                // The keyword must be non-null here, but the loader's keyword field starts out
                // null until setKeyword is called.
                if (this.title.equals(r.title) && this.keyword.equals(r.keyword) && this.category.id == r.category.id && this.favoritesOnly == r.favoritesOnly) {
                    return false;
                }
            }
            return true;
        }
    }

    public interface PodcastsListener {
        void onError(String error);
        void onPodcastsLoaded(Podcasts podcasts, boolean fromCache);
    }

    public PodcastsLoader(PodcastApi api, String countryCode, String i, QueueCallback callback, PodcastsListener listener) {
        super(callback, new TaskQueue.ResultListener() {
            @Override
            public void onResult(int code, Object result, boolean fromCache) {
                listener.onPodcastsLoaded((Podcasts) result, fromCache);
            }

            @Override
            public void onError(String error, int code) {
                listener.onError(error);
            }
        });
        // A blank category stands in for "no category", so the category id comparison and the API
        // call never receive null.
        this.category = new CategoriePodcast();
        this.favoritesOnly = false;
        this.page = 1;
        this.title = "";
        this.api = api;
        this.country = countryCode;
        this.language = i;
    }

    @Override
    public Object execute(QueueItem item) throws ApiException {
        PodcastsRequest r = (PodcastsRequest) item;
        // The request code is sent as the page, for example code 2 becomes "2".
        return this.api.searchPodcasts(String.valueOf(item.code), r.title, r.favoritesOnly, this.country, this.language, r.keyword, r.category);
    }

    public void requestNextPage() {
        PodcastsRequest r = new PodcastsRequest();
        // The page counter moves only after the request is queued. The first request uses page 1,
        // the next uses 2, and so on.
        r.code = this.page;
        r.title = this.title;
        r.category = this.category;
        r.favoritesOnly = this.favoritesOnly;
        r.keyword = this.keyword;
        enqueue(r);
        this.page++;
    }

    /**
     * Changing the filters does not reset the page. Call this first, or the new search continues
     * from the old page number.
     */
    public void resetPage() {
        this.page = 1;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(CategoriePodcast category) {
        // Null is mapped to a blank category so the superseding comparison can always read its id.
        this.category = category == null ? new CategoriePodcast() : category;
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
