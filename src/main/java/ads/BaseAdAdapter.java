package ads;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.AdManager;
import app.remote.FontManager;
import resources.LayoutIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list whose rows mix the subclass's data with ad rows and a loading row at the end. The data
 * rows are the items whose isAd() is false; updateAds() takes every other row out and puts the ad
 * rows back at their places: the first at LIST_ADS_FIRST, then one after every LIST_ADS_INTERVAL
 * rows, cycling through the auto-promo rows and the ad network's native ads; none while ads are
 * not allowed (landscape or list mode), removed (bought) or without an interval.
 *
 * View types: 0 and other values up to 999 are the subclass's content rows (the base creates no
 * holder for them), TYPE_LOADING is the loading row, TYPE_AD + the row's id in AdViewHolder is an
 * ad row, so each ad gets its own holder, bound once in its constructor.
 */
public abstract class BaseAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_LOADING = 2;
    /**
     * An ad's view type is this base plus its registry id, so every ad type is at or above 1000.
     */
    public static final int TYPE_AD = 1000;

    /** The row at the end of the list while more pages may come. */
    private static final ObjRecyclerViewAbstract LOADING_ROW = new ObjRecyclerViewAbstract() {
        @Override
        public boolean isAd() {
            // The loading row counts as an ad, so updateAds strips it together with the ad rows
            // before laying them out again.
            return true;
        }
    };

    protected List<ObjRecyclerViewAbstract> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected ParamGestionApp params;
    protected List<ObjRecyclerViewAbstract> autoPromos = new ArrayList<>();
    protected List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
    protected boolean adsAllowed = false;
    protected boolean adsRemoved = false;
    protected boolean loading = true;

    public BaseAdAdapter(ParamGestionApp params, RecyclerView recyclerView) {
        this.params = params;
        this.recyclerView = recyclerView;
    }

    /**
     * Lays the ad rows and the loading row out again around the data rows, then redraws.
     */
    public void updateAds() {
        // Every ad row and the loading row come out first, so repeated calls never double them.
        Iterator<ObjRecyclerViewAbstract> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAd()) {
                iterator.remove();
            }
        }
        // The cycle runs through the auto-promo rows first, then the native ads.
        List<ObjRecyclerViewAbstract> ads = new ArrayList<>(autoPromos);
        ads.addAll(nativeAds);
        if (adsAllowed && !adsRemoved && !ads.isEmpty() && params.LIST_ADS_INTERVAL > 0) {
            int slot = 0;
            // Inserts grow items, so the bound counts ad rows too. With LIST_ADS_FIRST 2 and
            // LIST_ADS_INTERVAL 3, ads land at 2, 6, 10, with 3 data rows between them. No ad goes
            // after the last data row, and none at all when LIST_ADS_FIRST is past the end.
            for (int position = params.LIST_ADS_FIRST; position < items.size(); position += params.LIST_ADS_INTERVAL + 1) {
                // With 2 ads, the slots 0, 1, 2 take ads 0, 1, 0. The same row object can sit at
                // several positions and then shares one id and one view type.
                items.add(position, ads.get(slot % ads.size()));
                slot++;
            }
        }
        // An empty list gets no loading row.
        if (loading && !items.isEmpty()) {
            items.add(LOADING_ROW);
        }
        notifyDataSetChanged();
        onRefreshRequested();
    }

    /**
     * New parameters and the native ads the ad manager holds.
     */
    public void updateAds(ParamGestionApp params, AdManager adManager) {
        this.params = params;
        this.nativeAds = new ArrayList<>(adManager.getNativeAds());
        updateAds();
    }

    public void addAutoPromo(ObjRecyclerViewAbstract autoPromo) {
        autoPromos.add(autoPromo);
        updateAds();
    }

    /**
     * The ads were bought off: no ad row shows any more.
     */
    public void removeAds() {
        adsRemoved = true;
        updateAds();
    }

    /**
     * Ads show only while allowed (the lists allow them in portrait grid mode).
     */
    public void setPortrait(boolean allowed) {
        if (adsAllowed != allowed) {
            adsAllowed = allowed;
            updateAds();
        }
    }

    /**
     * Shows or drops the loading row at the end: false once paging reached the end or a page
     * arrived without more to wait for.
     */
    public void showLoading(boolean show) {
        loading = show;
        updateAds();
    }

    /**
     * Holders built for the other orientation are not reused.
     */
    public void onConfigurationChanged(Configuration configuration) {
        // The recycled holders are dropped, so new ones are inflated with the current
        // configuration's resources.
        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ObjRecyclerViewAbstract row = items.get(position);
        if (row == LOADING_ROW) {
            return TYPE_LOADING;
        }
        if (row.isAd()) {
            // This registers on every call. A row seen before gets its old id back, so the list
            // does not grow.
            return TYPE_AD + AdViewHolder.register(row);
        }
        return 0;
    }

    /**
     * Builds the loading and ad rows; null for the subclass's content types. An ad row of the ad
     * network (item type 120) takes the native holder, an auto-promo row (102) the banner holder,
     * any other ad row the icon holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(createLoadingView(parent)) {
            };
        }
        if (viewType >= TYPE_AD) {
            int id = viewType - TYPE_AD;
            // An id in a view type always came from register, so getAd finds the row here.
            int itemType = AdViewHolder.getAd(id).itemType();
            if (itemType == 120) {
                return createNativeAdHolder(createNativeAdView(parent), id);
            }
            if (itemType == 102) {
                return createBannerAdHolder(createBannerAdView(parent), id);
            }
            return createIconAdHolder(createIconAdView(parent), id);
        }
        // Content types get no holder from the base; a subclass with content rows builds those
        // itself.
        return null;
    }

    /**
     * The ad holders bind in their constructor and the loading row has nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public abstract int getItemCount();

    public abstract AdViewHolder createNativeAdHolder(View view, int id);

    public abstract AdViewHolder createBannerAdHolder(View view, int id);

    public abstract AdViewHolder createIconAdHolder(View view, int id);

    public View createNativeAdView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.nativeAd, parent, false);
    }

    public View createBannerAdView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bannerAd, parent, false);
    }

    public View createIconAdView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bannerAd, parent, false);
    }

    /** The layout of the loading row. */
    public int getAdLayoutId() {
        return LayoutIds.adItem;
    }

    public View createLoadingView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getAdLayoutId(), parent, false);
    }

    /** A header row for a subclass's own use: the base lays out none. */
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

    /** An empty-list row for a subclass's own use: the base lays out none. */
    public View createEmptyView(ViewGroup parent) {
        return null;
    }

    /** The fonts of the subclass's ad holders. */
    public FontManager getFontManager() {
        return null;
    }

    /**
     * Called after the ad rows were laid out again, for the host to update what depends on them.
     */
    public void onRefreshRequested() {
    }
}
