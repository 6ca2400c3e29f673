package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * The app parameters sent by the app-management server.
 */
public class ParamGestionApp {
    public boolean REMOVE_ADS;
    public boolean LINK_ALL_APPS_ALLOWED;
    public boolean RATING_NATIVE;
    public boolean NATIVE_IN_VIEW;
    public boolean BANNER_SOUS_LIST;
    public boolean FACEBOOK_INTER_AT_LAUNCH;
    /** Milliseconds before the native ad shows in the view. */
    public int NATIVE_IN_VIEW_DUREE_BASE;
    /** Milliseconds the native ad stays in the view. */
    public int NATIVE_IN_VIEW_DUREE_AD;
    public Campagne autopromo_popup_podcast;
    /** The Play subscription that removes the ads. */
    public String PRODUCT_ID_REMOVE_ADS;

    public int getNATIVE_IN_VIEW_DUREE_BASE() {
        return NATIVE_IN_VIEW_DUREE_BASE;
    }

    public int getNATIVE_IN_VIEW_DUREE_AD() {
        return NATIVE_IN_VIEW_DUREE_AD;
    }
}
