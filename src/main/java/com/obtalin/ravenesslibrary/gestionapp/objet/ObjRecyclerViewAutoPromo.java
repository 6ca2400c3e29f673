package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * The auto-promo row of a list.
 */
public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {

    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public int itemType() {
        return 102;
    }
}
