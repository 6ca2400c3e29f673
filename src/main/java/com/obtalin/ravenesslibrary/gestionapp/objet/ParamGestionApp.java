package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * The app parameters sent by the app-management server.
 */
public class ParamGestionApp {
    public boolean REMOVE_ADS;
    public boolean LINK_ALL_APPS_ALLOWED;
    public boolean RATING_NATIVE;
    /**
     * The native ad in the view is timed by NATIVE_IN_VIEW_DUREE_BASE and NATIVE_IN_VIEW_DUREE_AD.
     */
    public boolean NATIVE_IN_VIEW;
    public boolean BANNER_SOUS_LIST;
    public boolean FACEBOOK_INTER_AT_LAUNCH;
    /** Milliseconds before the native ad shows in the view. */
    public int NATIVE_IN_VIEW_DUREE_BASE;
    /** Milliseconds the native ad stays in the view. */
    public int NATIVE_IN_VIEW_DUREE_AD;
    /**
     * The campaign shown by the podcast popup that POPUP_PODCAST_LAUNCH schedules.
     */
    public Campagne autopromo_popup_podcast;
    /** The rating is asked on the launches whose count is a multiple of it; 0 never. */
    public int RATING_LAUNCH;
    /** The same rule for the pay dialog (only with REMOVE_ADS). */
    public int PAY_LAUNCH;
    /** The same rule for the popup of autopromo_popup_podcast. */
    public int POPUP_PODCAST_LAUNCH;
    /** An interstitial every this many user actions; 0 never. */
    public int INTER_ACTIONS;
    /** Position of the first ad row of the lists. */
    public int LIST_ADS_FIRST;
    /** Data rows between two ad rows of the lists; 0 puts no ad row. */
    public int LIST_ADS_INTERVAL;
    /** The Play subscription that removes the ads. */
    public String PRODUCT_ID_REMOVE_ADS;

    /**
     * Getters for the two native-in-view durations, both in milliseconds.
     */
    public int getNATIVE_IN_VIEW_DUREE_BASE() {
        return NATIVE_IN_VIEW_DUREE_BASE;
    }

    public int getNATIVE_IN_VIEW_DUREE_AD() {
        return NATIVE_IN_VIEW_DUREE_AD;
    }
}
