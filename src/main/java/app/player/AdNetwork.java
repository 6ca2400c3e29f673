package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;

import app.ads.AdManager;

/**
 * The ad network side of the ad manager: the network's key, the three banner slots of the
 * activity (top, middle, bottom rows) and the user's consent to personalised ads.
 */
public abstract class AdNetwork {
    /** Where the consent answer is kept, in the app's default shared preferences. */
    public static final String CONSENT_KEY = "gestionapp_consent_given";

    protected String sdkKey;
    protected ConsentListener consentListener;
    protected AdManager adManager;
    protected Activity activity;

    /**
     * attach must come before the other methods, since they use activity or adManager, which stay
     * null until then.
     */
    public AdNetwork(String sdkKey, ConsentListener consentListener) {
        this.sdkKey = sdkKey;
        this.consentListener = consentListener;
    }

    /**
     * Joins the ad manager that created this network.
     */
    public void attach(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    /**
     * Starts the ad network for interstitials, banners and native ads.
     */
    public void initialize(boolean isTest) {
        Appodeal.setTesting(isTest);
        // Only these three ad types are started, and activity must already be set by attach.
        Appodeal.initialize(activity, sdkKey, Appodeal.INTERSTITIAL | Appodeal.BANNER_VIEW | Appodeal.NATIVE);
    }

    /**
     * Puts the network's banner view in the top slot, once, and asks the network to show it. The
     * host decides whether the slot rows are visible.
     */
    public void showBanner() {
        // If the layout lacks the slot, findViewById returns null and addView throws.
        LinearLayout slot = activity.findViewById(getPrimaryViewId());
        // The child check stops a second showBanner from adding the banner view twice.
        if (slot.getChildCount() == 0) {
            slot.addView(Appodeal.getBannerView(activity));
        }
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
    }

    /**
     * Hides the banner and empties the three slots.
     */
    public void removeBanners() {
        // showBanner only ever fills the top slot, but all three slots are emptied here.
        Appodeal.hide(activity, Appodeal.BANNER_VIEW);
        ((LinearLayout) activity.findViewById(getPrimaryViewId())).removeAllViews();
        ((LinearLayout) activity.findViewById(getSecondaryViewId())).removeAllViews();
        ((LinearLayout) activity.findViewById(getTertiaryViewId())).removeAllViews();
    }

    /**
     * The consent can be asked (and changed from the menu) unless the user's consent platform
     * recorded that the GDPR does not apply to them.
     */
    public boolean isConsentRequired() {
        // A missing IABTCF_gdprApplies counts as 1, so consent is asked when the platform recorded
        // nothing.
        return preferences(activity).getInt("IABTCF_gdprApplies", 1) != 0;
    }

    /**
     * Asks the host to show its consent page.
     */
    public void showConsentForm() {
        adManager.requestConsent();
    }

    /**
     * Keeps the user's answer (read by AdManager.isConsentGiven), marks the consent page as
     * answered so it is not asked again, and tells the consent listener.
     */
    public void setConsent(boolean given) {
        // apply writes to disk later, but readers in this process see the answer at once.
        preferences(activity).edit().putBoolean(CONSENT_KEY, given).apply();
        // The manager is told before the listener, so the page is already marked answered when
        // onFinished runs.
        adManager.onConsentAnswered();
        consentListener.onFinished();
    }

    public static SharedPreferences preferences(Context context) {
        // These are the same file name and mode as the platform's default shared preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The top banner slot. */
    public abstract int getPrimaryViewId();

    /** The middle banner slot. */
    public abstract int getSecondaryViewId();

    /** The bottom banner slot. */
    public abstract int getTertiaryViewId();

    /**
     * Told when the consent page is done.
     */
    public interface ConsentListener {
        void onFinished();
    }

    /**
     * Receives the rewards of rewarded ads; the app shows none and passes null.
     */
    public interface RewardListener {
    }
}
