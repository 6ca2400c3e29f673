/*
 * Builds the native ad cells of the player detail page. Facebook and Admob each get their own
 * inflated layout and a matching holder, while the auto-promo and update-app methods return null.
 * Each holder passes views found in its layout to the library base class and then calls init,
 * showing any init failure as a toast and printing it. Both holders need mainActivity from the
 * outer instance, so they can only be created through an instance of this class.
 */
package com.brivano.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obtalin.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

public class MyViewAdsPlayer extends MyViewAdsAbstract {
    /**
     * Package-private, so the inner holder classes can read it when they call their super
     * constructors.
     */
    MainActivity mainActivity;
    public MyViewAdsPlayer(MainActivity mainActivity, ObjRecyclerViewAbstract pub) {
        super(mainActivity, pub);
        this.mainActivity = mainActivity;
    }

    @Override
    public View getViewAdsFacebook() {
        // Uses the base class's context; with no parent, the root's layout parameters are ignored.
        return LayoutInflater.from(context).inflate(R.layout.page_lecture_detail_native_facebook, null);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int positionAppState) {
        return new ViewHolderModelFacebook(v,positionAppState);
    }

    @Override
    public View getViewAdsAdmob() {
        // The Admob layout must contain the ids that ViewHolderModelAdmob looks up below.
        return LayoutInflater.from(context).inflate(R.layout.page_lecture_detail_native_admob, null);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int positionAppState) {
        return new ViewHolderModelAdmob(v,positionAppState);
    }

    @Override
    public View getViewAdsAutoPromo() {
        // Auto-promo and update-app cells get neither a view nor a holder here.
        return null;
    }

    @Override
    public View getViewAdsUpdateApp() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int positionAppState) {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int positionAppState) {
        return null;
    }

    /**
     * Holder for the Admob layout; it expects v to contain the icon, title, description, sponsored
     * label, call-to-action, media view and NativeAdView ids.
     */
    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

        public ViewHolderModelAdmob(View v, int positionAppState) {
            super(mainActivity,v,
                    (ImageView)v.findViewById(R.id.native_icon_image),(TextView)v.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView)v.findViewById(R.id.tv_description),(TextView)v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action),(com.google.android.gms.ads.nativead.MediaView)v.findViewById(R.id.native_media_admob),
                    (NativeAdView)v.findViewById(R.id.una)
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


    }

    /**
     * Holder for the Facebook layout. Facebook's MediaView is used twice: for the main media and
     * for the icon.
     */
    public class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {

        public ViewHolderModelFacebook(View v, int positionAppState) {
            super(mainActivity,v,
                    (TextView)v.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView)v.findViewById(R.id.tv_description),(TextView)v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action),(RelativeLayout)v.findViewById(R.id.rl_view)
                    ,(LinearLayout)v.findViewById(R.id.ll_ad_choices_container)
                    ,(MediaView)v.findViewById(R.id.native_media_fb),
                    (NativeAdLayout)v.findViewById(R.id.native_ad_container_fb),
                    (MediaView)v.findViewById(R.id.native_icon_image_fb)

                    ,(RelativeLayout)v.findViewById(R.id.rl_image)
            );
            // Same error handling as the Admob holder: a toast and a printed stack trace, and the
            // constructor still completes.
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
    }
}
