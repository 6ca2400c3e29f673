/*
 * Supplies GestionPub with this app's banner slot ids, app name, logo and the two consent pages
 * built on views from the activity layout. Every getter uses activity, mf or bddParam from the
 * base class, so the base must have set them first.
 */
package com.brivano.utils;

import com.radios.radiolib.R;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.mediation.Mediation;

public class MyGestionPub extends GestionPub{

    public MyGestionPub(String sdkKey) {
        super(sdkKey);
    }

    @Override
    protected Mediation createRegie(String url_regie) {
        // Delegates unchanged to the base implementation.
        return super.createRegie(url_regie);
    }

    @Override
    public GrpdPage1 getGrpdPage1() {
        // Both consent pages are built the same way from an include in the current activity
        // layout; page 2 also receives from_params.
        return new MyGrpdPage1(this.activity.findViewById(com.brivano.etatsunis.R.id.include_block_rgpd_page_1),mf.getDefautRegular(),mf.getDefautBold(),this.activity,getImageResourceLogo(),getAppName(),bddParam);
    }

    @Override
    public GrpdPage2 getGrpdPage2(boolean from_params) {
        return new MyGrpdPage2(this.activity.findViewById(com.brivano.etatsunis.R.id.include_block_rgpd_page_2),mf.getDefautRegular(),mf.getDefautBold(),this.activity,getImageResourceLogo(),getAppName(),bddParam,from_params);
    }

    @Override
    public int getIdBannerTop() {
        // The three banner slots map to the top, middle and bottom ad views of the main layout.
        return com.brivano.etatsunis.R.id.main_ad_top;
    }

    @Override
    public int getIdBannerMiddle() {
        return com.brivano.etatsunis.R.id.main_ad_middle;
    }

    @Override
    public int getIdBannerBottom() {
        return com.brivano.etatsunis.R.id.main_ad_bottom;
    }

    @Override
    public String getAppName() {
        // Uses the same radiolib name and icon as MyGestionApp.
        return activity.getString(R.string.app_name);
    }

    @Override
    public int getImageResourceLogo() {
        return R.mipmap.ic_launcher;
    }


}
