package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.radios.radiolib.utils.MyMainActivity;

import af.FullScreenAd;
import app.player.AdNetwork;
import app.remote.BackgroundTask;
import app.remote.FontManager;
import app.remote.ParamStore;
import tracking.TrackingContext;
import ui.promo.PromoInterstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad manager of the app ("gestion app"). start() counts the launch, starts the ad network,
 * then loads the app's parameters and auto-promo campaign from the app-management server in the
 * background and caches the parameters in the ParamStore. From the parameters it asks, through
 * the listener, for at most one thing per launch, in this order: the rating, the pay dialog, the
 * podcast promo popup, the interstitial at launch. It counts the user's actions and shows an
 * interstitial every INTER_ACTIONS of them; when the network has none, the auto-promo campaign is
 * shown as a promo interstitial. All listener calls come on the main thread.
 */
public abstract class AdManager {
    /** How many native ads are taken from the network at once. */
    static final int NATIVE_COUNT = 3;

    protected Activity activity;
    protected boolean isTest;
    protected ParamStore store;
    protected FontManager fontManager;
    protected Listener listener;
    protected AdNetwork.ConsentListener consentListener;
    protected SettingsApi api;
    public TrackingContext tracking;
    public AdNetwork adNetwork;
    public FullScreenAd interstitial;
    protected ViewStyle viewStyle;
    protected Campagne autoPromo = null;
    protected List<ObjRecyclerViewAbstract> nativeAds = new ArrayList<>();
    protected int actionCount = 0;
    protected boolean adsDisabled;
    protected boolean paused = false;
    protected boolean launchInterstitialPending = false;

    /**
     * Opens the app-management server at apiUrl for the device userId, then the ad network side
     * (createAdNetwork) and the interstitial, which stays off once the ads are removed. The consent
     * page is the app's own (AdNetwork) and the privacy page reads its address from the resources,
     * so the privacy URL, publisher id and test device given here take no part.
     */
    public AdManager(Application application, Activity activity, String userId, boolean isTest, String apiUrl, ParamStore store, FontManager fontManager, Listener listener, AdNetwork.RewardListener rewardListener, String privacyPolicyUrl, String publisherId, String testDeviceId, AdNetwork.ConsentListener consentListener) {
        this.activity = activity;
        this.isTest = isTest;
        this.store = store;
        this.fontManager = fontManager;
        this.listener = listener;
        this.consentListener = consentListener;
        this.api = new SettingsApi(activity, userId, apiUrl);
        this.tracking = new TrackingContext(api);
        this.adsDisabled = store.hasAdsRemoved();
        // The fields the subclass's factories read are set above.
        this.adNetwork = createAdNetwork();
        this.adNetwork.attach(this, activity);
        this.interstitial = new FullScreenAd(activity, new FullScreenAd.Listener() {
            @Override
            public void onLoaded() {
                onInterstitialLoaded();
            }

            @Override
            public void onFailed() {
                onInterstitialFailed();
            }
        });
        if (adsDisabled) {
            // The interstitial is built even with ads removed but kept off, so reload, show and
            // isLoaded all do nothing.
            interstitial.disable();
        }
    }

    /**
     * Called once from the activity's onCreate.
     */
    public void start() {
        // The launch is counted before the parameters load, so askAtLaunch's rules include this
        // launch.
        store.incrementLaunchCount();
        if (!adsDisabled) {
            adNetwork.initialize(isTest);
            // The callbacks are set before cache, so the first native load reaches them.
            Appodeal.setNativeCallbacks(new NativeAdsCallbacks());
            Appodeal.cache(activity, Appodeal.NATIVE);
            interstitial.reload();
        }
        // The parameters load even with ads off, because the rating and pay prompts depend on
        // them.
        new LoadTask();
    }

    /**
     * The parameters: the last ones the server sent (a default set before the first answer).
     */
    public ParamGestionApp getParams() {
        return store.getCachedParams();
    }

    /**
     * The native ads of the network, as list rows.
     */
    public List<ObjRecyclerViewAbstract> getNativeAds() {
        return nativeAds;
    }

    /**
     * The ads were bought off: no banner, interstitial or native ad any more.
     */
    public void disableAds() {
        adsDisabled = true;
        interstitial.disable();
        adNetwork.removeBanners();
        // Only this list is cleared. A BaseAdAdapter keeps its own copy until it gets new native
        // ads or removeAds.
        nativeAds.clear();
    }

    public void onResume() {
        paused = false;
        if (!adsDisabled) {
            adNetwork.showBanner();
        }
    }

    /**
     * No interstitial is shown while the activity is paused.
     */
    public void onPause() {
        paused = true;
    }

    /**
     * One user action (e.g. opening an episode). Every INTER_ACTIONS actions an interstitial is
     * shown; 0 shows none.
     */
    public void addAction() {
        actionCount++;
        // The interval is read on every action, so a new INTER_ACTIONS applies at once. With 4,
        // interstitials come on actions 4, 8, 12.
        int every = getParams().INTER_ACTIONS;
        if (every > 0 && actionCount >= every) {
            // The count resets before showing. An interstitial skipped while paused or with ads
            // off is not retried on the next action.
            actionCount = 0;
            showInterstitial(false);
        }
    }

    /**
     * Tells the listener, then shows the network's interstitial, or the auto-promo campaign as a
     * promo interstitial when the network has none loaded.
     */
    public void showInterstitial(boolean atLaunch) {
        if (adsDisabled || paused) {
            return;
        }
        // The listener hears of the interstitial before the attempt, even if neither the network
        // nor a campaign ends up showing.
        listener.onInterstitial(atLaunch);
        if (!interstitial.show()) {
            showPromoInterstitial();
        }
    }

    void showPromoInterstitial() {
        // Without a campaign, nothing shows in place of the network's interstitial.
        if (autoPromo != null) {
            createPromoInterstitial(autoPromo).show(tracking);
        }
    }

    /**
     * Asks the host for its consent page (the menu's consent row).
     */
    public void requestConsent() {
        listener.onConsentRequested();
    }

    /**
     * The consent page was answered, whatever the answer: it is not asked again.
     */
    public void onConsentAnswered() {
        store.setConsentAccepted(true);
    }

    /**
     * Whether the user consented to personalised ads on the consent page (AdNetwork.setConsent).
     */
    public static boolean isConsentGiven(Context context) {
        return AdNetwork.preferences(context).getBoolean(AdNetwork.CONSENT_KEY, false);
    }

    /**
     * A rule "every n launches": true on the launches whose count is a multiple of n; never for
     * n of 0 or less.
     */
    public static boolean isDue(int count, int every) {
        // Examples: isDue(6, 3) is true and isDue(7, 3) is false; a count of 0 is due for any
        // positive n.
        return every > 0 && count % every == 0;
    }

    /**
     * The host's ad list lays its ad rows out with the fresh parameters.
     */
    void onParamsLoaded(ParamGestionApp params, Campagne campagne) {
        store.setCachedParams(params);
        // Only a MyMainActivity host has an ad list to lay out again. Other hosts only get the
        // listener call.
        if (activity instanceof MyMainActivity) {
            ((MyMainActivity) activity).getAdsAdapter().updateAds(params, this);
        }
        listener.onParamsLoaded(params);
        // The campaign is replaced even by null, so showPromoInterstitial then shows nothing.
        autoPromo = campagne;
        if (campagne != null && !adsDisabled) {
            ObjRecyclerViewAutoPromo row = new ObjRecyclerViewAutoPromo();
            row.campagne = campagne;
            listener.onAdLoaded(row);
        }
        askAtLaunch(params);
    }

    void askAtLaunch(ParamGestionApp params) {
        int launchCount = store.getLaunchCount();
        // The first rule that is due wins, so at most one thing is asked per launch. With
        // RATING_LAUNCH and PAY_LAUNCH both 5, launch 10 asks only for the rating while the app is
        // unrated.
        if (isDue(launchCount, params.RATING_LAUNCH) && !store.isRated()) {
            listener.onRatingRequested();
        } else if (params.REMOVE_ADS && isDue(launchCount, params.PAY_LAUNCH) && !store.hasAdsRemoved() && !store.isRemoveAdsDismissed()) {
            listener.onPayRequested();
        } else if (params.autopromo_popup_podcast != null && isDue(launchCount, params.POPUP_PODCAST_LAUNCH) && !store.isPromoPodcastDismissed()) {
            listener.onPromoPopup(params.autopromo_popup_podcast);
        } else if (params.FACEBOOK_INTER_AT_LAUNCH && !adsDisabled) {
            showInterstitialAtLaunch(params);
        }
    }

    /**
     * Shows the loaded interstitial at once; else the loading page covers the screen until the
     * network answers (or the user cancels).
     */
    void showInterstitialAtLaunch(ParamGestionApp params) {
        // isLoaded is false while the ads are off, so that case goes to the loading page.
        if (interstitial.isLoaded()) {
            showInterstitial(true);
            return;
        }
        // The flag is set before reload, so the load callback shows the interstitial. Cancelling
        // clears the flag, so a later load does not show it.
        launchInterstitialPending = true;
        viewStyle = createViewStyle(params, true, () -> launchInterstitialPending = false);
        viewStyle.show(getAppName());
        interstitial.reload();
    }

    void onInterstitialLoaded() {
        // Only a pending launch request reacts. Other loads stay ready for the next action.
        if (launchInterstitialPending) {
            launchInterstitialPending = false;
            viewStyle.hide();
            showInterstitial(true);
        }
    }

    void onInterstitialFailed() {
        if (launchInterstitialPending) {
            launchInterstitialPending = false;
            viewStyle.hide();
            // A failed launch interstitial falls back to the campaign, if there is one.
            showPromoInterstitial();
        }
    }

    /** The app's name (the title of the loading page). */
    public abstract String getAppName();

    /** The ad network side, with the app's banner slots. */
    public abstract AdNetwork createAdNetwork();

    /** The app's icon. */
    public abstract int getAppIcon();

    /** The container of the page that blocks an outdated app; no app parameter asks for that page. */
    public abstract int getContainerId();

    /** The loading page shown while the interstitial at launch loads. */
    public abstract ViewStyle createViewStyle(ParamGestionApp params, boolean cancelAllowed, ViewStyle.Listener listener);

    /** The promo interstitial of a campaign. */
    public abstract PromoInterstitial createPromoInterstitial(Campagne campagne);

    /**
     * The parameters, then the campaign; a failure keeps the cached parameters and asks nothing.
     */
    private class LoadTask extends BackgroundTask {
        ParamGestionApp params = null;
        Campagne campagne = null;

        @Override
        protected void doInBackground() {
            try {
                params = api.fetchParams();
                // If the campaign fetch throws, params is already set and is still applied, with
                // no campaign.
                campagne = api.fetchAutoPromo();
            } catch (Exception e) {
                Log.e("MY_DEBUG_GA", "app parameters not loaded: " + e.getMessage());
            }
        }

        @Override
        public void onPostExecute() {
            // When params is null, the fetch failed: the cached parameters stay and nothing is
            // asked.
            if (params != null) {
                onParamsLoaded(params, campagne);
            }
        }
    }

    /**
     * The network's native ads become list rows; an expired set is dropped and asked again.
     */
    private class NativeAdsCallbacks implements NativeCallbacks {
        @Override
        public void onNativeLoaded() {
            // At most NATIVE_COUNT ads per load. Each load adds to the rows already held; only
            // expiry clears them.
            for (NativeAd nativeAd : Appodeal.getNativeAds(NATIVE_COUNT)) {
                NativeAdItem row = new NativeAdItem(nativeAd);
                nativeAds.add(row);
                listener.onAdLoaded(row);
            }
            listener.onNativeReady();
        }

        @Override
        public void onNativeFailedToLoad() {
        }

        @Override
        public void onNativeShown(NativeAd nativeAd) {
        }

        @Override
        public void onNativeShowFailed(NativeAd nativeAd) {
        }

        @Override
        public void onNativeClicked(NativeAd nativeAd) {
            listener.onClickNative();
        }

        @Override
        public void onNativeExpired() {
            // Each row is reported before the list is cleared, then a new set is requested.
            for (ObjRecyclerViewAbstract row : nativeAds) {
                listener.onAdRemoved(row);
            }
            nativeAds.clear();
            Appodeal.cache(activity, Appodeal.NATIVE);
        }
    }

    /**
     * What the ad manager asks of the app.
     */
    public interface Listener {
        /** The native ads of the network are ready. */
        void onNativeReady();

        /** An ad row is gone (expired). */
        void onAdRemoved(ObjRecyclerViewAbstract ad);

        /** An ad row came: 102 auto-promo, 120 native ad of the network. */
        void onAdLoaded(ObjRecyclerViewAbstract ad);

        /** Offer to buy the ads off. */
        void onPayRequested();

        /** Fresh parameters from the server. */
        void onParamsLoaded(ParamGestionApp params);

        /** Show this campaign's popup. */
        void onPromoPopup(Campagne campagne);

        /** An interstitial is shown now (at launch, or after the actions). */
        void onInterstitial(boolean atLaunch);

        /** Ask the user to rate the app. */
        void onRatingRequested();

        /** Show the consent page. */
        void onConsentRequested();

        /** A native ad was tapped. */
        void onClickNative();
    }
}
