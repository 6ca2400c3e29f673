package app.radio2;

import android.app.Activity;
import android.app.Application;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.Settings;
import app.ads.ViewStyle;
import ui.promo.PromoInterstitial;
import app.res.IdRes;
import app.res.StringRes;
import app.res.DrawableRes;
import app.player.Player;
import app.remote.FontManager;
import app.remote.ParamStore;

/**
 * Settings built from this app's resources: name, icon, main container, player, promo view style
 * and promo interstitial.
 */
public class AdsGestionAppImpl extends Settings
{
    public AdsGestionAppImpl
    (
            Application application,
            Activity activity,
            String urlFile,
            boolean isTest,
            String packageName,
            ParamStore paramStore,
            FontManager gfxProvider,
            Settings.Listener liveEvents,
            Player.ApiParams apiParams,
            Player.TranslatorProvider currentTranslatorProvider
    )
    {
        // The privacy policy address and the id string are fixed here. The third-from-last
        // argument is always null.
        super
                (
                    application,
                    activity,
                    urlFile,
                    isTest,
                    packageName,
                    paramStore,
                    gfxProvider,
                    liveEvents,
                    apiParams,
                    "https://www.station-hub.example/privacy_policy.html",
                    "pub-XXXXXXXXXXXXXXXX",
                    null,
                    currentTranslatorProvider
                );
    }

    @Override
    public String getAppName()
    {
        return activity.getString(StringRes.app_name);
    }

    @Override
    public Player createPlayer()
    {
        // Uses the translatorProvider held by the base class, with the player name from resources.
        return new ResourceStyleConfig
        (
                activity.getString(StringRes.player_name),
                translatorProvider
        );
    }

    @Override
    public int getAppIcon()
    {
        return DrawableRes.app_icon;
    }

    @Override
    public int getContainerId()
    {
        return IdRes.main_container;
    }

    @Override
    public ViewStyle createViewStyle(ParamGestionApp pid, boolean iconizeCountries, ViewStyle.Listener l)
    {
        // The activity layout must contain promo_view. The style takes its title and text fonts
        // from the shared fontManager.
        return new PromoViewStyle
                (
                        this.activity.findViewById(IdRes.promo_view),
                        fontManager.getBoldTypeface(),
                        fontManager.getRegularTypeface(),
                        pid,
                        iconizeCountries,
                        l
                );
    }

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
