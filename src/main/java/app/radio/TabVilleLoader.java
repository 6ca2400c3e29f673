/*
 * Loads city lists (TabVille) through a TaskQueue. loadPage enqueues a query with a page code.
 * execute calls fetchCities with the category fixed at construction, the query and the item's
 * described code. The ResultListener built in the constructor forwards each result or error to the
 * TabVilleListener.
 */
package app.radio;

import com.radios.radiolib.objet.TabVille;

import java.io.IOException;

import app.remote.TaskQueue;
import bf.RadioApi;

public class TabVilleLoader extends TaskQueue {

    public class TabVilleRequest extends QueueItem {
        public String query = "";

        @Override
        public boolean supersedes(QueueItem o) {
            // Assumes the other item is a TabVilleRequest. A request with a different query
            // supersedes it; for example, "par" against "lyo" gives true. Pages of the same query,
            // such as "par" with codes 1 and 2, give false and are kept together.
            return !query.equals(((TabVilleRequest) o).query);
        }
    }

    public interface TabVilleListener {
        void onTabVilleLoaded(TabVille tabVille, boolean firstPage);
        void onError(String error);
    }

    private String category;
    private RadioApi api;

    public TabVilleLoader(RadioApi radioApi, String category, QueueCallback callback, TabVilleListener listener) {
        super(callback, new TaskQueue.ResultListener() {
            @Override
            public void onResult(int code, Object result, boolean firstPage) {
                // Casts the queue result to TabVille and passes the queue's firstPage flag on
                // unchanged. On the error path the code is dropped.
                listener.onTabVilleLoaded((TabVille) result, firstPage);
            }

            @Override
            public void onError(String error, int code) {
                listener.onError(error);
            }
        });
        this.category = category;
        this.api = radioApi;
    }

    @Override
    public Object execute(QueueItem item) throws IOException {
        // The category comes from the constructor and is the same for every request on this
        // loader.
        return this.api.fetchCities(this.category, ((TabVilleRequest) item).query, item.describeCode());
    }

    public void loadPage(String query, int code) {
        TabVilleRequest r = new TabVilleRequest();
        r.query = query;
        r.code = code;
        enqueue(r);
    }
}
