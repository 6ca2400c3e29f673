package app.ads;

import android.content.Context;
import android.view.View;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import ads.AdViewHolder;

/**
 * Builds the view of one ad row outside a list (the auto-promo strip, the native ad of the player
 * page). The view and holder follow the row's item type: 102 auto-promo, 120 native ad of the ad
 * network, anything else the default; the holder binds the row in its constructor.
 */
public abstract class AdRecyclerAdapter {
    protected Context context;
    protected ObjRecyclerViewAbstract ad;
    private View view;

    public AdRecyclerAdapter(Context context, ObjRecyclerViewAbstract ad) {
        this.context = context;
        this.ad = ad;
    }

    /**
     * Built on the first call, once the subclass is complete, then kept.
     */
    public View getView() {
        // The view is built on first use, so the abstract factories never run from the
        // constructor. Registering by identity gives the same id a list would give this row.
        if (view == null) {
            int id = AdViewHolder.register(ad);
            if (ad.itemType() == 102) {
                view = createAutoPromoView();
                // The holder is not kept: it binds in its constructor, so building it is enough.
                createAutoPromoHolder(view, id);
            } else if (ad.itemType() == 120) {
                view = createNativeAdView();
                createNativeAdHolder(view, id);
            } else {
                view = createDefaultView();
                createDefaultHolder(view, id);
            }
        }
        return view;
    }

    public abstract View createAutoPromoView();

    public abstract View createDefaultView();

    public abstract View createNativeAdView();

    public abstract AdViewHolder createNativeAdHolder(View view, int id);

    public abstract AdViewHolder createAutoPromoHolder(View view, int id);

    public abstract AdViewHolder createDefaultHolder(View view, int id);
}
