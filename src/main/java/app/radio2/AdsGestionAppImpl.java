/*
 * Adapts the shared AdManager to this app. The constructor forwards the caller's application,
 * activity, user, API, settings, fonts and listeners to the base class, along with a fixed
 * privacy-policy address and account id. Each override answers a lookup the base class makes. Name
 * and icon come from app resources. The view style and promo interstitial are built on demand from
 * the activity and fontManager fields held by the base class.
 */
package app.radio2;

import android.app.Activity;
import android.app.Application;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.AdManager;
import app.ads.ViewStyle;
import ui.promo.PromoInterstitial;
import app.res.IdRes;
import app.res.StringRes;
import app.res.DrawableRes2;
import app.player.AdNetwork;
import app.remote.FontManager;
import app.remote.ParamStore;

/**
 * Ad manager built from this app's resources: name, icon, main container, ad network, promo view
 * style and promo interstitial.
 */
public class AdsGestionAppImpl extends AdManager
{
    public AdsGestionAppImpl
    (
            Application application,
            Activity activity,
            String userId,
            boolean isTest,
            String apiUrl,
            ParamStore paramStore,
            FontManager fontManager,
            AdManager.Listener listener,
            AdNetwork.RewardListener rewardListener,
            AdNetwork.ConsentListener consentListener
    )
    {
        // The privacy-policy address and account id are fixed in this call rather than passed in,
        // so changing them means editing it here.
        super
                (
                    application,
                    activity,
                    userId,
                    isTest,
                    apiUrl,
                    paramStore,
                    fontManager,
                    listener,
                    rewardListener,
                    "https://www.station-hub.example/privacy_policy.html",
                    "pub-XXXXXXXXXXXXXXXX",
                    null,
                    consentListener
                );
    }

    @Override
    public String getAppName()
    {
        return activity.getString(StringRes.app_name);
    }

    @Override
    public AdNetwork createAdNetwork()
    {
        // Uses the consentListener held by the base class, with the SDK key from resources.
        return new AdNetworkImpl
        (
                activity.getString(StringRes.ad_sdk_key),
                consentListener
        );
    }

    @Override
    public int getAppIcon()
    {
        return DrawableRes2.app_icon;
    }

    @Override
    public int getContainerId()
    {
        return IdRes.main_container;
    }

    /**
     * Binds to the promo_view found in the activity, so the activity's layout must already contain
     * it when the base class asks for a style. The bold typeface goes in as titleFont and the
     * regular one as textFont.
     */
    @Override
    public ViewStyle createViewStyle(ParamGestionApp params, boolean cancelAllowed, ViewStyle.Listener listener)
    {
        return new PromoViewStyle
                (
                        this.activity.findViewById(IdRes.promo_view),
                        fontManager.getBoldTypeface(),
                        fontManager.getRegularTypeface(),
                        params,
                        cancelAllowed,
                        listener
                );
    }

    /**
     * A new interstitial is built for each campaign, sharing this activity and fontManager.
     */
    @Override
    public PromoInterstitial createPromoInterstitial(Campagne campagne)
    {
        return new DefaultPromoInterstitial
                (
                        campagne,
                        this.activity,
                        this.fontManager
                );
    }
}
