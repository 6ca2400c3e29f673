/*
 * Pages through radio search results for one list key. The setters keep the current filter state
 * in fields. requestNextPage copies that state into a RadioListRequest whose code is the current
 * page, enqueues it and advances page, and execute later turns each request into an
 * api.searchRadios call. Results come back through the TaskQueue result listener, which casts them
 * to JsonData and passes them to Listener with the firstPage flag. Changing a filter does not
 * reset page, so callers use resetPage or setPage before asking again.
 */
package app.radio2;

import com.radios.radiolib.objet.Categorie;
import com.brivano.objet.JsonData;

import app.remote.TaskQueue;

/**
 * Queues paged radio-list searches and hands each result to Listener as JsonData.
 */
public class RadioListLoader extends TaskQueue
{
    String       locale;
    RadioApi     api;
    String       listKey;
    boolean      favoritesOnly = false;
    String       searchQuery = "";
    public String localFilter = "";
    Categorie    category  = new Categorie();
    public String sortBy = "";
    public String sortOrder = "";
    /**
     * Next page to request; starts at 1 and grows by one with each requestNextPage.
     */
    private int  page      = 1;
    String mode = "";

    public RadioListLoader
    (
        RadioApi api,
        String locale,
        String listKey,
        TaskQueue.QueueCallback queueCallback,
        Listener resultListener
    )
    {
        super
        (
            queueCallback,
            new TaskQueue.ResultListener()
            {
                @Override
                public void onResult(int code, Object data, boolean firstPage)
                {
                    // The cast relies on execute always returning searchRadios's JsonData.
                    resultListener.onDataLoaded((JsonData)data, firstPage);
                }

                @Override
                public void onError(String message, int code)
                {
                    resultListener.onError(message);
                }
            }
        );

        this.api = api;
        this.listKey = listKey;
        this.locale = locale;
    }

    @Override
    public Object execute(QueueItem item)
    {
        // The item's describeCode() fills the page slot. The loader's searchQuery, carried as
        // query, fills searchTerm.
        return api.searchRadios
        (
            this.listKey,
            item.describeCode(),
            ((RadioListRequest)item).query,
            ((RadioListRequest)item).favoritesOnly,
            ((RadioListRequest)item).category,
            ((RadioListRequest)item).mode,
            ((RadioListRequest)item).localFilter,
            ((RadioListRequest)item).sortBy,
            ((RadioListRequest)item).sortOrder
        );
    }

    /**
     * Each request holds its own copy of the filter fields, so later setter calls, which replace
     * those fields, do not change requests already queued.
     */
    public void requestNextPage()
    {
        RadioListRequest request = new RadioListRequest();

        request.code = this.page;
        request.query = this.searchQuery;
        request.category = this.category;
        request.mode = this.mode;
        request.favoritesOnly = this.favoritesOnly;
        request.localFilter = this.localFilter;
        request.sortBy = this.sortBy;
        request.sortOrder = this.sortOrder;

        this.enqueue(request);

        this.page++;
    }

    public String getListType()
    {
        return this.mode;
    }

    public void resetPage()
    {
        this.page = 1;
    }

    public void setCategory(Categorie category)
    {
        this.category = category;
    }

    public void setFavoritesOnly(boolean favoritesOnly)
    {
        this.favoritesOnly = favoritesOnly;
    }

    /**
     * Any mode other than LOCAL clears localFilter, so switching away from LOCAL drops the ville
     * filter; mode must not be null.
     */
    public void setCategoryFilter(String mode)
    {
        this.mode = mode;
        if (!this.mode.equals("LOCAL"))
        {
            this.localFilter = "";
        }
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    /**
     * Must not be null: searchRadios calls isEmpty on it and supersedes calls equals on it.
     */
    public void setSearchQuery(String searchQuery)
    {
        this.searchQuery = searchQuery;
    }

    public interface Listener
    {
        void onDataLoaded(JsonData result, boolean firstPage);
        void onError(String message);
    }

    public class RadioListRequest extends TaskQueue.QueueItem
    {
            public String query;
            public Categorie category;
            public boolean favoritesOnly;
            public String mode;
            String localFilter;
            String sortBy;
            String sortOrder;

            // Vrai sauf pour une autre page portant la même recherche, le même mode et le même tri
            @Override
            public boolean supersedes(QueueItem item2)
            {
                // Category, favoritesOnly and localFilter are not compared. Example: a queued page
                // 2 for 'rock' and a new page 3 for 'rock' with the same mode and sort give false;
                // a new page 1 for 'jazz' gives true.
                return
                    (
                        this.code == item2.code ||
                            (
                                !this.query.equals(((RadioListRequest) item2).query) ||
                                        !this.mode.equals(((RadioListRequest) item2).mode) ||
                                        !this.sortBy.equals(((RadioListRequest) item2).sortBy) ||
                                        !this.sortOrder.equals(((RadioListRequest) item2).sortOrder)
                            )
                    );
            }
        }
}
