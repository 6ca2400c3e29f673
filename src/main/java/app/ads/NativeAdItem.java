package app.ads;

import com.appodeal.ads.NativeAd;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * An ad row holding a native ad of the ad network (item type 120).
 */
public class NativeAdItem extends ObjRecyclerViewAbstract {
    /**
     * Stores the ad in the inherited adNative field; isAd and item type 120 mark the row as an ad.
     */
    public NativeAdItem(NativeAd nativeAd) {
        this.adNative = nativeAd;
    }

    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public int itemType() {
        return 120;
    }
}
