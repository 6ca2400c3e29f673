package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * The auto-promo row of a list.
 */
public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {
    /** The campaign the row promotes. */
    public Campagne campagne;

    /**
     * An auto-promo row counts as an ad for isAd, though itemType tells it apart.
     */
    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public int itemType() {
        return 102;
    }
}
