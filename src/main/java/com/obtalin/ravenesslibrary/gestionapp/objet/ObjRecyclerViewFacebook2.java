package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * Slot 2 of a native ad row of the Facebook network.
 */
public class ObjRecyclerViewFacebook2 extends ObjRecyclerViewAbstract {

    /**
     * Ad row. itemType keeps the base value 0, so only isAd marks it.
     */
    @Override
    public boolean isAd() {
        return true;
    }
}
