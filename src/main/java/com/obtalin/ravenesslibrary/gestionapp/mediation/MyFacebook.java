/*
 * Wraps the Facebook Audience Network SDK as one Mediation source, numbered by position, that
 * loads banner, interstitial and native ads and reports each outcome through the inherited onEvent
 * callbacks. Each request method first checks that its placement id is non-empty. If it is empty,
 * it throws ExceptionBase, which its own catch turns into the matching error callback. Results
 * arrive asynchronously in SDK listeners. An interstitial requested at launch may be shown
 * straight from its load callback, guarded by flags on the GestionPub passed in. Native ads are
 * wrapped in a recycler-view object chosen by position and delivered as a one-item list.
 */
package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obtalin.ravenesslibrary.divers.ExceptionBase;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewFacebook1;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewFacebook2;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

public class MyFacebook extends Mediation {
    AdView bannerAd;
    InterstitialAd interstitialAd;
    /**
     * Set only when the load callback returns the same instance that was requested; it stays null
     * until then, and a later failed load does not clear it.
     */
    public NativeAd nativeAdLoaded=null;
    /**
     * Starts from FACEBOOK_INTER_AT_LAUNCH and is cleared after the first at-launch attempt, so
     * later interstitial loads are never shown automatically by this instance.
     */
    boolean launchInterAtLaunch;
    String bannerId, interId, nativeId;
    GestionPub gestionPub;
    /**
     * Used in log prefixes and to pick the native wrapper class: 1 selects
     * ObjRecyclerViewFacebook1, any other value selects ObjRecyclerViewFacebook2.
     */
    int position;

    public MyFacebook(GestionPub gestionPub, int position, Activity activity, String bannerId, String interId, String nativeId, ParamGestionApp paramGestionApp) {
        super(activity, paramGestionApp);
        this.launchInterAtLaunch = paramGestionApp.FACEBOOK_INTER_AT_LAUNCH;
        this.bannerId = bannerId;
        this.interId = interId;
        this.gestionPub = gestionPub;
        this.nativeId = nativeId;
        this.position=position;
        Log.i("MY_DEBUG", "MyFacebook " + position + ": bannerId=" + this.bannerId + " interId=" + this.interId+" native_id="+nativeId+" launchInterAtLaunch="+launchInterAtLaunch);
        // The test device registration and SDK initialization run on every construction, before
        // any load method can be called.
        AdSettings.addTestDevice("4989cf4b-a946-45b2-b9c9-68ebb6c1ab0e");
        AudienceNetworkAds.initialize(activity);
    }
    @Override
    public boolean atLaunch() {
        // Reflects the current flag, so this turns false once onAdLoaded has made its at-launch
        // attempt.
        return launchInterAtLaunch;
    }
    @Override
    public void getNative(boolean isForNativeInter) {
        Log.i("MY_DEBUG", "MyFacebook " + position + " getNative isForNativeInter=" + isForNativeInter);
        try {
            // A null nativeId makes equals throw a NullPointerException, which the generic catch
            // below reports through onNativeError with that exception's message.
            if(! nativeId.equals("") ){
                NativeAd nativeAd = new NativeAd(mContext, nativeId);
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Log.e("MY_DEBUG", "MyFacebook "+position+" Native ad finished downloading all assets.");
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.e("MY_DEBUG", "MyFacebook "+position+" getNative  isForNativeInter=" + isForNativeInter + " onError="+error.getErrorMessage());
                        // The isForNativeInter value captured when the request was made is passed
                        // back, so the caller can tell which request failed.
                        onEvent.onNativeError(isForNativeInter, error.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("MY_DEBUG", "MyFacebook "+position+" getNative  isForNativeInter=" + isForNativeInter + " onAdLoaded");
                        // The identity check ignores callbacks for any ad object other than the
                        // one created in this call, and reports them as an error with an empty
                        // message.
                        if(ad != null && ad==nativeAd) {
                            nativeAdLoaded=nativeAd;
                            ObjRecyclerViewAbstract obj = null;
                            // For example, position 1 gives ObjRecyclerViewFacebook1, while
                            // position 2 or 3 gives ObjRecyclerViewFacebook2.
                            if(position==1) obj= new ObjRecyclerViewFacebook1();
                            else obj= new ObjRecyclerViewFacebook2();
                            obj.adNative =nativeAdLoaded;
                            List<ObjRecyclerViewAbstract> list = new ArrayList<>();
                            list.add(obj);
                            // The list always holds exactly one element, the ad just loaded.
                            onEvent.nativeAd(isForNativeInter, list);
                        } else onEvent.onNativeError(isForNativeInter, "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onEvent.onClickNative();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // Request an ad
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                // This log only confirms the request was sent; success or failure comes later
                // through the listener.
                Log.i("MY_DEBUG", "MyFacebook "+position+" getNative  isForNativeInter=" + isForNativeInter + " loadAd");
            } else throw new ExceptionBase("pas native_id facebook "+position);
        }
        catch (ExceptionBase exB) {
            // The empty-id path does not log, unlike the generic catch below.
            if(onEvent != null) onEvent.onNativeError(isForNativeInter, exB.getMessage());
        }
        catch (Exception e) {
            Log.e("MY_DEBUG", "MyFacebook "+position+" Native  isForNativeInter=" + isForNativeInter + "  Exception:" + e.getMessage());
            if(onEvent != null) onEvent.onNativeError(isForNativeInter, e.getMessage());
        }
    }

    @Override
    public void launchBanner(final LinearLayout linearLayout) {
        Log.i("MY_DEBUG", "MyFacebook "+position+" launchBanner");
        try {
            if(! bannerId.equals("") )
            {
                // When canFit accepts 728 or 480, a 90-high banner is created; otherwise a 50-high
                // one.
                if (canFit(728)) bannerAd = new AdView(mContext, bannerId, AdSize.BANNER_HEIGHT_90);
                else if (canFit(480))  bannerAd = new AdView(mContext, bannerId, AdSize.BANNER_HEIGHT_90);
                else bannerAd = new AdView(mContext, bannerId, AdSize.BANNER_HEIGHT_50);



                AdListener bannerListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        Log.e("MY_DEBUG", "MyFacebook "+position+" launchBanner onError:"+adError.getErrorMessage());
                        if (onEvent != null) onEvent.onBannerError();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("MY_DEBUG", "MyFacebook "+position+" launchBanner onAdLoaded");
                        // The container is cleared only once a banner has loaded, so a failed load
                        // leaves its previous content in place.
                        linearLayout.removeAllViews();
                        linearLayout.addView(bannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.i("MY_DEBUG", "MyFacebook "+position+" launchBanner onAdClicked");
                        // The click is forwarded to onEvent without a null check, unlike the error
                        // path.
                        onEvent.onClickBanner();
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

                // Attaching the listener through the load config means every callback refers to
                // this bannerAd field, which a later launchBanner call overwrites.
                AdView.AdViewLoadConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(bannerListener).build();
                bannerAd.loadAd(loadAdConfig);

            } else throw new ExceptionBase("MyFacebook  "+position+" pas d'bannerEnabled facebook");
        } catch (ExceptionBase exB) {
            Log.e("MY_DEBUG", "MyFacebook "+position+" launchBanner Exception:" + exB.getMessage());
            if(onEvent != null) onEvent.onBannerError();
        } catch (Exception e) {
            Log.e("MY_DEBUG",  "MyFacebook "+position+" launchBanner Exception:" + e.getMessage());
            e.printStackTrace();
            if(onEvent != null) onEvent.onBannerError();
        }
    }
    @Override
    public void requestInter() {
        Log.i("MY_DEBUG", "MyFacebook "+position+" launchInter");
        try {
            // As with the other ids, a null interId ends in the generic catch, which calls
            // onInterError.
            if(! interId.equals("") )
            {
                // The interstitial it replaces is destroyed first.
                if (interstitialAd != null) interstitialAd.destroy();
                // The listener below is built per request, so its callbacks always act on the
                // interstitialAd field current at callback time.
                interstitialAd = new InterstitialAd(mContext, interId);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("MY_DEBUG", "MyFacebook "+position+" launchInter onError=" + adError.getErrorMessage());
                        if (onEvent != null) onEvent.onInterError();
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("MY_DEBUG", "MyFacebook "+position+" launchInter onAdLoaded launchInterAtLaunch=" + launchInterAtLaunch + " gestionPub.interAtLaunchDone=" + gestionPub.interAtLaunchDone);
                        // onInterLoaded fires on every load, before any at-launch decision.
                        if (onEvent != null) onEvent.onInterLoaded();
                        if (launchInterAtLaunch) {
                            // Showing at launch happens only when GestionPub's interAtLaunchDone
                            // and hasLoading are both false. For example, with the flag true, done
                            // false and hasLoading false, the ad is shown,
                            // onInterDisplayedAtLaunch fires, and both flags flip.
                            if (!gestionPub.interAtLaunchDone && !gestionPub.hasLoading) {
                                Log.i("MY_DEBUG", "MyFacebook "+position+": launchInterAtLaunch showInter");
                                if (showInter()) {
                                    if (onEvent != null)  onEvent.onInterDisplayedAtLaunch();
                                }
                                // Both flags are set even when showInter returns false, so the
                                // at-launch show is attempted at most once.
                                launchInterAtLaunch = false;
                                gestionPub.interAtLaunchDone = true;
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Forwarded without a null check on onEvent.
                        onEvent.onClickInter();
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Called for every display, including the at-launch one, which also got
                        // onInterDisplayedAtLaunch.
                        if (onEvent != null) onEvent.onInterDisplayed();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (onEvent != null) onEvent.onInterClosed();
                        // Dismissal immediately requests a fresh interstitial, so after the first
                        // successful load this instance keeps one preloaded; each request destroys and
                        // replaces interstitialAd and its listener.
                        requestInter();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                };
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
                interstitialAd.loadAd(loadAdConfig);
            } else throw new ExceptionBase("MyFacebook  "+position+"pas d'interEnabled facebook");

        } catch (ExceptionBase exB) {
            if(onEvent != null) onEvent.onInterError();
        } catch (Exception e) {
            // The log text says launchBanner, although it comes from the interstitial path.
            Log.e( "MY_DEBUG", "MyFacebook "+position+" launchBanner Exception:" + e.getMessage());
            if(onEvent != null) onEvent.onInterError();
        }
    }
    @Override
    public boolean showInter() {
        // Returns false before any request, while loading, or after a failed load. No ad is shown
        // then, so the caller decides what to do instead.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.i("MY_DEBUG", "MyFacebook"+position+" .showInter.true");
            return true;
        } else {
            Log.i("MY_DEBUG", "MyFacebook"+position+" .showInter.false");
            return false;
        }
    }


}
