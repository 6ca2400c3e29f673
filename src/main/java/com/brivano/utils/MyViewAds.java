/*
 * Builds ad cells for lists. Only the auto-promo kind gets a layout (cell_ads_bandeau); the Admob,
 * update-app and Facebook view methods return null. Both the Admob and auto-promo holders use
 * ViewHolderModelDefaut, which passes the cell's views and a WsApiBase client to the default
 * holder base and then runs init. An init failure is shown as a toast instead of being thrown.
 */
package com.brivano.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

public class MyViewAds extends MyViewAdsAbstract {
    /**
     * Kept as MainActivity, not just Context, because the holder reads myBddParam, mf and
     * resources from it.
     */
    private MainActivity mainActivity;
    public MyViewAds(MainActivity mainActivity, ObjRecyclerViewAutoPromo pub) {
        super(mainActivity, pub);
        this.mainActivity=mainActivity;
    }

    @Override
    public View getViewAdsAdmob() {
        return null;
    }

    @Override
    public View getViewAdsAutoPromo() {
        // Inflated with no parent, so the root's layout parameters are not applied until the cell
        // is attached.
        return View.inflate(mainActivity, R.layout.cell_ads_bandeau, null);
    }

    @Override
    public View getViewAdsUpdateApp() {
        return null;
    }

    @Override
    public View getViewAdsFacebook() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int positionAppState) {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int positionAppState) {
        // Admob and auto-promo cells share the same default holder.
        return new ViewHolderModelDefaut(v,positionAppState);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int positionAppState) {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int positionAppState) {
        return new ViewHolderModelDefaut(v,positionAppState);
    }

    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {

        public ViewHolderModelDefaut(View v, int positionAppState) {
            // Each slot is looked up under v; an id missing from the cell yields null for that
            // slot, and one slot is passed as null directly. tv_titre comes from radiolib's R, the
            // other ids from the app module's R.
            super(mainActivity,v, new WsApiBase(mainActivity,mainActivity.myBddParam.getIdentifiant(mainActivity),mainActivity.getString(R.string.link_api_gestion_app)),
                    (ImageView)v.findViewById(R.id.native_icon_image), null,(TextView)v.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView)v.findViewById(R.id.tv_description),(TextView)v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action),(RelativeLayout)v.findViewById(R.id.rl_view)
                    ,(RelativeLayout)v.findViewById(R.id.rl_image)

            );
            // Errors from init are caught so the holder is still created: the message is shown as
            // a toast, with its own try in case showing the toast fails, and then the stack trace
            // is printed.
            try {
                init(positionAppState, mainActivity.mf);
            }
            catch(Exception ex){
                try {
                    Toast.makeText(mainActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                catch(Exception ex2){
                    ex2.printStackTrace();
                }
                ex.printStackTrace();
            }

        }

        @Override
        public String getTitreApp() {
            // Title and icon come from radiolib's resources, not the app module's.
            return mainActivity.getString(com.radios.radiolib.R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource() {
            return com.radios.radiolib.R.mipmap.ic_launcher;
        }
    }
}
