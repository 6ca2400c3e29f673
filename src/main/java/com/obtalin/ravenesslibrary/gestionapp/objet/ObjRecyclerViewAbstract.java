package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * A row of a list that mixes data with ad and auto-promo rows. itemType() tells the row kinds
 * apart: 102 is an auto-promo row, 120 a native ad.
 */
public abstract class ObjRecyclerViewAbstract {
    /** The ad network's native ad of an ad row. */
    public Object adNative;

    /**
     * Data rows answer false; the ad and auto-promo row classes override it to true.
     */
    public boolean isAd() {
        return false;
    }

    public int itemType() {
        return 0;
    }
}
