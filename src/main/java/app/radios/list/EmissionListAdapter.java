/*
 * Displays a podcast's emissions page by page through EmissionsLoader, lets the player step to the
 * next or previous emission in list order, and hands tapped emissions to an
 * EmissionSelectionListener. The constructor sends the first page request. Later pages are
 * requested when the last row binds, or when getNextEmission finds the playing emission on the
 * last row, and reload restarts from page 1. The loader callbacks clear loading, stop the refresh
 * spinner, hide the progress bar and, on success, append rows through appendItems. pageIndex,
 * loading and reachedEnd are shared by all these paths and decide when another request may go out.
 */
package app.radios.list;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdViewHolder;
import ads.BaseAdAdapter;
import ads.NativeAdWithIconViewHolder;

import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Emissions;
import com.radios.radiolib.objet.Podcast;
import com.brivano.etatsunis.MainActivity;

import app.remote.ApiClient;
import app.remote.FontManager;
import app.radio.EmissionsLoader;
import app.ui.panels.EmissionItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of a podcast's emissions, with ad rows mixed in by the base class; items can hold
 * both emissions and ad items, so every lookup checks instanceof Emission.
 */
public class EmissionListAdapter extends BaseAdAdapter {

    // region Attributes
    MainActivity activity;
    /**
     * Created once in the constructor with the podcast id passed in at that time.
     */
    public EmissionsLoader repository;
    ProgressBar progressBar;
    Podcast podcast;
    FontManager fontManager;
    /**
     * Number of the next page to request. It starts at 1 and each request posts an increment, so
     * after the first request it is 2. A failed request takes its increment back.
     */
    int pageIndex = 1;
    /**
     * Set when a page comes back empty. It blocks further page requests until reload resets it.
     */
    boolean reachedEnd = false;
    /**
     * Stops two page requests from being in flight at once. It is set before each request except
     * the constructor's, and cleared by both loader callbacks.
     */
    boolean loading = false;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Null until setEmissionSelectionListener is called. Row taps call it.
     */
    EmissionListAdapter.EmissionSelectionListener listener = null;
    // endregion

    // region Constructor
    public EmissionListAdapter(RecyclerView recyclerView, MainActivity activity, SwipeRefreshLayout swipeRefresh, Podcast podcast, ProgressBar progressBar) {

        super(activity.settings.getCachedParams(), recyclerView);

        this.podcast = podcast;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.fontManager = activity.fontManager;
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        // The list starts empty, before any page arrives.
        this.items = new ArrayList<>(0);

        // The media type and sync date are read from settings once here. reload later updates the
        // media type through setCategory.
        this.repository = new EmissionsLoader(activity.podcastApi, activity.settings.getMediaType(), this.podcast.id, activity.settings.syncDate);

        this.repository.setListener(new EmissionsLoader.EmissionsListener() {
            @Override
            public void onError(String message) {

                // The failed page is asked for again by the next request
                pageIndex--;
                loading = false;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onEmissionsLoaded(Emissions emissions) {

                try {
                    // loading is cleared before the rows are added, so binding the new last row
                    // can ask for the next page.
                    loading = false;
                    // The first page after a reload replaces the current list
                    if (pageIndex == 2) {
                        items.clear();
                    }
                    // An empty page adds no rows and marks the end.
                    EmissionListAdapter.this.appendItems(emissions.emissions);
                    swipeRefresh.setRefreshing(false);
                    if (emissions.emissions.isEmpty()) {
                        reachedEnd = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The progress bar is hidden even when handling the page threw.
                progressBar.setVisibility(View.GONE);
            }
        });


        // Requests page 1 and leaves pageIndex at 2, which is what makes the first response clear
        // items.
        repository.loadEmissions(pageIndex++);

        swipeRefresh.setRefreshing(true);
    }
    // endregion

    private void appendItems(List emissions) {
        // An empty batch ends paging; the list is redrawn, as a first page may have cleared it.
        if (emissions.isEmpty()) {
            reachedEnd = true;
            this.showLoading(false);
        } else {

            items.addAll(emissions);
            this.showLoading(false);
            // Pooled holders are dropped before the full redraw, so every row gets a newly created
            // holder.
            recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        }
    }

    // region Methods
    public Emission getNextEmission() {

        Log.d("MY_DEBUG", "RecycleViewEmission: getNextEmission items.size()=" + items.size() + " loading=" + loading + " fin="+reachedEnd);

        int size;
        // When the playing emission's id is -1, the first emission among rows 0 to 2 is returned.
        Emission emission = activity.player.getPlaybackState().getEmissionNonNull();

        // indexOfEmission returns 0 both for a match on the first row and when no row matches.
        int position = indexOfEmission(emission);
        // If the playing emission is on the last row, the next page is requested. The result below
        // is still computed from the rows already loaded.
        if ((position == getItemCount() - 1) && !loading && !reachedEnd) {

            loading = true;
            repository.loadEmissions(pageIndex++);
            progressBar.setVisibility(View.VISIBLE);
        }

        Log.d("MY_DEBUG", "RecycleViewEmission: emission.id=" + emission.id);
        if ((size = items.size()) > 0) {

            if (emission.id == -1) {

                if (items.get(0) instanceof Emission)
                    return (Emission) this.items.get(0);

                if ((size > 1) && items.get(1) instanceof Emission)
                    return (Emission) this.items.get(1);

                if ((size > 2) && items.get(2) instanceof Emission)
                    return (Emission) this.items.get(2);

                return new Emission();
            }


            // Finds the playing emission and returns the first emission among the next three rows,
            // skipping ad rows. For example, at index 4 with an ad at row 5, row 6 is returned.
            for (int index = 0; index < items.size(); index++) {

                Log.d("MY_DEBUG", "RecycleViewEmission: items.get(i)=" + items.get(index));
                if ((items.get(index) instanceof Emission) && (((Emission)items.get(index)).id==emission.id)) {

                    // On the last row, playback wraps to the start: the first emission among rows
                    // 0 to 2.
                    if (index + 1 >= size) {

                        if (items.get(0) instanceof Emission)
                            return (Emission) this.items.get(0);

                        if ((size > 1) && items.get(1) instanceof Emission)
                            return (Emission) this.items.get(1);

                        if ((size > 2) && items.get(2) instanceof Emission)
                            return (Emission) this.items.get(2);

                        // With no emission in rows 0 to 2, the loop ends here, since this match
                        // was on the last index.
                        continue;
                    }

                    if (items.get(index + 1) instanceof Emission)
                        return (Emission) this.items.get(index + 1);

                    if (index + 2 < size && items.get(index + 2) instanceof Emission)
                        return (Emission) this.items.get(index + 2);

                    if (index + 3 < size && items.get(index + 3) instanceof Emission)
                        return (Emission) this.items.get(index + 3);
                }
            }

            // Reached when there was no match or no emission followed within three rows. It falls
            // back to the first emission among rows 0 to 2, and otherwise to an empty Emission.
            if (items.get(0) instanceof Emission)
                return (Emission) this.items.get(0);

            if ((size > 1) && items.get(1) instanceof Emission)
                return (Emission) this.items.get(1);

            if ((size > 2) && items.get(2) instanceof Emission)
                return (Emission) this.items.get(2);

            return new Emission();
        } else {
            return new Emission();
        }
    }

    public Emission getPreviousEmission() {

        Emission emission = activity.player.getPlaybackState().getEmissionNonNull();

        int size;

        if( (size = items.size()) > 0) {

            // With an id of -1, the first emission among rows 0 and 1 is returned.
            if (emission.id == -1) {

                if (items.get(0) instanceof Emission)
                    return (Emission) this.items.get(0);

                if ((size > 1) && items.get(1) instanceof Emission)
                    return (Emission) this.items.get(1);

                return new Emission();
            }

            for (int index = 0; index < items.size(); index++) {

                if ( (items.get(index) instanceof Emission) && ((Emission) items.get(index)).id == emission.id) {

                    // Tries the row before first. On the first row it wraps to the last row, and
                    // otherwise it tries two rows back. For index 0 in a list of 5, row 4 is
                    // checked.
                    if ( ((index-1) >= 0) && (items.get(index-1) instanceof Emission) ) {
                        return (Emission) this.items.get(index - 1);
                    }

                    if ((index - 1) < 0 && items.get(size - 1) instanceof Emission) {
                        return (Emission) this.items.get(size - 1);
                    }

                    if ((index - 2) >= 0 && items.get(index - 2) instanceof Emission) {
                        return (Emission) this.items.get(index - 2);
                    }

                    // It is reached only for index 0 or 1 when index-1 was not an emission, and
                    // wraps to the row two before the match: for index 1 in a list of 5, row 4.
                    if ((index - 2) < 0 && (size + index - 2) >= 0 && items.get(size + index - 2) instanceof Emission) {
                        return (Emission) this.items.get(size + index - 2);
                    }
                }
            }

            // No match, or no emission nearby, falls back to the first emission among rows 0 and
            // 1, and then to an empty Emission.
            if (items.get(0) instanceof Emission)
                return (Emission) this.items.get(0);

            if ((size > 1) && items.get(1) instanceof Emission)
                return (Emission) this.items.get(1);

            return new Emission();
        } else {
            return new Emission();
        }
    }

    /**
     * The returned emission gets the adapter's podcast attached. That may be a row of items
     * itself, which then keeps the podcast too.
     */
    public Emission getNextEmissionWithPodcast() {

        Emission emission = getNextEmission();
        emission.podcast = podcast;
        return emission;
    }

    /**
     * Linear search by id over emission rows only, returning the first match.
     */
    public int indexOfEmission(Emission emission) {

        int index = 0;
        while (index<items.size()) {

            if ( (items.get(index) instanceof Emission) && ((Emission)items.get(index)).id == emission.id) {

                return index;
            }

            index++;
        }

        // No match also gives 0, the same as a match on the first row.
        return 0;
    }

    public Emission getPreviousEmissionWithPodcast() {

        Emission emission = getPreviousEmission();
        emission.podcast = podcast;
        return emission;
    }

    public void reload() {

        // Ignored while any request is out, so a refresh during paging does nothing.
        if (!loading) {

            // Picks up the current media type before requesting again.
            this.repository.setCategory(activity.settings.getMediaType());
            swipeRefresh.setRefreshing(true);
            reachedEnd = false;
            loading = true;
            // Restart from the first page
            pageIndex = 1;
            // Sends page 1 and leaves pageIndex at 2, so the response clears the old rows. Until
            // that response arrives, the old rows stay visible.
            repository.loadEmissions(pageIndex++);
            recyclerView.scrollToPosition(0);
        }
    }

    public void setEmissionSelectionListener(EmissionListAdapter.EmissionSelectionListener listener) {
        this.listener = listener;
    }
    // endregion

    public void setPodcast(Podcast podcast) {
        // After construction, only getNextEmissionWithPodcast and getPreviousEmissionWithPodcast
        // read this field. The rows are redrawn.
        this.podcast = podcast;
        notifyDataSetChanged();
    }
    // region Other Method

    @Override
    public void onRefreshRequested() {
        // Base-class callback that here only asks the activity to refresh its banner.
        this.activity.refreshBanner();
    }
    // endregion

    // region Configuration
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Ad rows keep the type the base class assigns. Every other row is an emission with type
        // 0.
        int viewType  = super.getItemViewType(position);

        if(items.get(position).isAd() ) {

            return viewType;
        }

        return 0;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The base class binds its own rows first, and emission rows are handled below.
        super.onBindViewHolder(holder, position);

        // Emissions

        try {

            // Binding the last row requests the next page when none is in flight and the end has
            // not been reached. This is the same rule as in getNextEmission.
            if (position == getItemCount() - 1 && !loading && !reachedEnd) {

                loading = true;
                repository.loadEmissions(pageIndex++);
                progressBar.setVisibility(View.VISIBLE);
            }

            switch (holder.getItemViewType())
            {
                case 0:
                    // Cast it to your specific ViewHolder type
                    EmissionListAdapter.EmissionViewHolder emissionHolder = (EmissionListAdapter.EmissionViewHolder) holder;

                    // The cast holds because getItemViewType gives 0 only to non-ad rows.
                    final Emission emission = (Emission)items.get(position);

                    emissionHolder.bind(emission);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The base holder is built for every type and returned for all but type 0, which gets
            // an emission holder instead.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            switch (viewType) {

                case 0:

                    // Emission

                    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_emission, parent, false);
                    return new EmissionListAdapter.EmissionViewHolder(view);

            };
            return holder;

    }
    // endregion

    // region EmissionViewHolder
    private class EmissionViewHolder extends RecyclerView.ViewHolder {

        // region Attributes
        View itemView;
        TextView titleView;
        ImageView imageView;
        EmissionItemHolder detailsHolder;

        ProgressBar progressBar;

        // endregion

        // region Constructor
        public EmissionViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.imageView = itemView.findViewById(IdRes.emission_image);

            this.progressBar = (ProgressBar)itemView.findViewById(IdRes.emission_progress);
            // The image and progress views are hidden once here, and bind never shows them.
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);

            this.titleView = itemView.findViewById(IdRes.emission_title);

            // The regular font is applied to the whole row first, then the title is switched to
            // bold.
            FontManager.applyTypeface(itemView, fontManager.getRegularTypeface());
            this.titleView.setTypeface(fontManager.getBoldTypeface());


            // The row's player area is handled by EmissionItemHolder, which is rebound with each
            // emission.
            detailsHolder = new EmissionItemHolder(itemView.findViewById(IdRes.emission_player), activity );




        }
        // endregion

        // region Methods
        public void bind(final Emission emission) {




            titleView.setText(emission.title);

            detailsHolder.bind(emission);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An ad action is counted before the listener sees the tap.
                    activity.adManager.addAction();
                    listener.onEmissionSelected(emission);
                }
            });

        }
        // endregion
    }
    // endregion

    // region EmissionSelectionListener
    public interface EmissionSelectionListener {
        // Called when the user taps an emission
        void onEmissionSelected(Emission emission);
    }
    // endregion

    // region AdViewHolder

    // Native ad view holder
    public class NativeAdViewHolder extends ads.NativeAdViewHolder {

        public NativeAdViewHolder(View convertView, int type) {
            // The base holder receives the ad views found in this layout.
            super(activity, convertView, (NativeIconView) convertView.findViewById(IdRes.ad_icon),
                    (TextView) convertView.findViewById(IdRes.title),
                    (TextView) convertView.findViewById(IdRes.ad_description),
                    (TextView) convertView.findViewById(IdRes.ad_action),
                    convertView.findViewById(IdRes.ad_label),
                    null,
                    (NativeAdView) convertView.findViewById(IdRes.native_ad_view));

            try {
                // Bind failures are caught here, so the holder is still created.
                bind(type, activity.fontManager);
            } catch (Exception e) {
                // An exception without a message shows no toast.
                if (e.getMessage() != null)
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    // Ad view holder used for both banner and icon ads
    public class AdSlotViewHolder extends NativeAdWithIconViewHolder {

        public AdSlotViewHolder(View convertView, int type) {

            // Each holder builds its own ApiClient from the device id and the gestionApiUrl
            // string.
            super(activity, convertView,
                    new ApiClient(activity, activity.settings.getDeviceId(activity), activity.getString(StringRes.gestionApiUrl)),
                    (ImageView) convertView.findViewById(IdRes.ad_icon),
                    null,
                    (TextView) convertView.findViewById(IdRes.title),
                    (TextView) convertView.findViewById(IdRes.ad_description),
                    (TextView) convertView.findViewById(IdRes.ad_action),
                    convertView.findViewById(IdRes.ad_label),
                    (RelativeLayout) convertView.findViewById(IdRes.ad_container),
                    (RelativeLayout) convertView.findViewById(IdRes.ad_layout)
            );

            try {
                bind(type, activity.fontManager);
            } catch (Exception e) {
                if (e.getMessage() != null)
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        /**
         * Returns this app's icon to the base holder on request.
         */
        @Override
        public int getAppIcon() {

            return DrawableRes.ad_icon;
        }

        @Override
        public String getAppName() {
            return activity.getString(StringRes.ad_label);
        }

    }

    @Override
    public AdViewHolder createNativeAdHolder(View view, int viewType) {
        return new NativeAdViewHolder(view, viewType);
    }

    @Override
    public AdViewHolder createIconAdHolder(View view, int viewType) {

        return new AdSlotViewHolder(view, viewType);
    }

    @Override
    public AdViewHolder createBannerAdHolder(View view, int viewType) {
        // Banner and icon slots use the same holder class.
        return new AdSlotViewHolder(view, viewType);
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_header, parent, false);
    }

    @Override
    public View createLoadingView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_loading, parent, false);
    }

    /**
     * The empty state inflates the same layout as the loading state.
     */
    @Override
    public View createEmptyView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_loading, parent, false);
    }
    // endregion
}
