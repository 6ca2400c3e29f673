/*
 * Adapts GestionApp to this app by supplying its layout view ids, app name, launcher icon, loading
 * screen, auto-promo interstitial and ad manager. The constructor forwards every argument and adds
 * a fixed privacy-policy address, a publisher id and null. Each factory method builds a new object
 * from the activity and fonts held by the base class.
 */
package com.brivano.utils;

import android.app.Activity;
import android.app.Application;

import com.radios.radiolib.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class MyGestionApp extends GestionApp {
    public MyGestionApp(Application application, Activity activity, String api_key, boolean include_reset_reseau, String api_gestion_app, BddParam bddParam, MyFonts mf, onEventGestionApp oe, GestionPub.OnEventReward ore) {
        // The last three arguments are constants and are the same for every instance.
        super(application, activity, api_key, include_reset_reseau, api_gestion_app, bddParam, mf, oe, ore, "http://www.privacy-host.example/privacy","pub-XXXXXXXXXXXXXXXX", null);
    }

    @Override
    public int getLayoutBlockPageForceUpdateDownload() {
        // Returns a view id (R.id) from the app module, not a layout resource.
        return com.brivano.etatsunis.R.id.include_block_page_update_app;
    }

    @Override
    public MyAutoPromoInterAbstract  getViewInterAutoPromo(Campagne campagne) {
        return new MyAutoPromoInter(campagne,activity,mf);
    }

    @Override
    public String getAppName() {
        // Name and icon come from radiolib's resources, while the view ids come from the app
        // module's R.
        return activity.getString(R.string.app_name);
    }

    @Override
    public int getImageResourceLogo() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public MyLoadingAbstract getMyLoadingAbstract(ParamGestionApp param, boolean annulation_autorisee, MyLoadingAbstract.OnEvent oe) {
        // findViewById searches the activity's current content, so the loading include must
        // already be in the layout, or the view passed is null.
        return new MyLoading(activity.findViewById(com.brivano.etatsunis.R.id.include_page_loading),mf.getDefautRegular(),mf.getDefautBold(),param,annulation_autorisee,oe);
    }

    @Override
    protected void needUpdateClass() {

    }

    @Override
    public void setGrpdAccepted(boolean b) {

    }

    @Override
    public GestionPub getGestionPub() {
        // Builds a new MyGestionPub on each call, with the SDK key read from the app's string
        // resources.
        return new MyGestionPub(activity.getString(com.brivano.etatsunis.R.string.applovin_sdk_key));
    }
}
