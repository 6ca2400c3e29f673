/*
 * Backs the settings menu page, a ViewToggle shown and hidden through setVisible. The constructor
 * wires each row to an analytics event and an action on the activity. Most actions then call
 * navigation.restorePreviousScreen so the menu closes, but the privacy, podcast and consent rows
 * leave it open or move to another screen. The all-apps and podcast rows start hidden and appear
 * only through allowLinkAllOurApps and setLienPodcasts. The consent and battery rows are worked
 * out again each time the page is shown.
 */
package com.brivano.etatsunis.include;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import app.remote.FontManager;
import app.remote.ViewToggle;
import app.ui.panels.NavigationPanel;
import settings.Settings;

public class PageMenu extends ViewToggle {

    public LinearLayout ll_remove_ads;
    TextView tvOptimization;
    TextView tvMyDownload;
    TextView tvPrivacyPolicy;
    TextView tvRemoveAds;
    TextView tvAllOursApps;
    TextView tvRateThisApp;
    ImageView ivClose;
    LinearLayout llConsent;
    LinearLayout llPodcasts;
    Campagne campagnePodcasts;
    MainActivity activity;

    public PageMenu(final MainActivity activity, View view) {
        super(view);
        this.activity = activity;
        FontManager.applyTypeface(view, activity.fontManager.getRegularTypeface());
        // The empty listener makes the page clickable, so taps on blank areas do not reach views
        // behind it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.ll_remove_ads = (LinearLayout) view.findViewById(R.id.ll_remove_ads);

        tvOptimization = (TextView) view.findViewById(R.id.tv_optimization);
        tvOptimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");
                // Hands off to Settings.openBatteryOptimisation, then closes the menu by restoring
                // the previous screen.
                Settings.openBatteryOptimisation(activity);
                activity.navigation.restorePreviousScreen();
            }
        });

        tvMyDownload = (TextView) view.findViewById(R.id.tv_my_download);
        tvMyDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");
                // Starts the player controls' animation and closes the menu. The row's label is
                // set separately by refreshTextMyDownlaod.
                activity.playerControls.startAnimation();
                activity.navigation.restorePreviousScreen();
            }
        });

        tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                // Navigates forward to the PRIVACY screen rather than restoring the previous one,
                // so the menu is replaced by that page.
                activity.navigation.navigateTo(NavigationPanel.Screen.PRIVACY);
            }
        });

        tvRemoveAds = (TextView) view.findViewById(R.id.tv_remove_ads);
        tvRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                // The value false is passed straight to showPayDialog, and the menu is closed
                // after the dialog is requested.
                activity.showPayDialog(false);
                activity.navigation.restorePreviousScreen();
            }
        });

        tvAllOursApps = (TextView) view.findViewById(R.id.tv_all_ours_apps);
        // Hidden by default; only allowLinkAllOurApps shows it.
        tvAllOursApps.setVisibility(View.GONE);
        tvAllOursApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                // The menu closes first, then the page is opened through an ACTION_VIEW intent.
                activity.navigation.restorePreviousScreen();
                String sURL = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                activity.startActivity(browserIntent);
            }
        });

        llPodcasts = (LinearLayout) view.findViewById(R.id.ll_podcasts);
        llPodcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");
                // Passes whatever campaign setLienPodcasts stored; the row is visible only while
                // that campaign is non-null.
                activity.showPromoPopup(campagnePodcasts);
            }
        });
        // Hidden until setLienPodcasts receives a campaign.
        llPodcasts.setVisibility(View.GONE);

        tvRateThisApp = (TextView) view.findViewById(R.id.tv_rate_this_app);
        tvRateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                // Unlike the pay row, the menu closes before the rating dialog is requested.
                activity.navigation.restorePreviousScreen();
                activity.showRatingDialog(false);
            }
        });

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigation.restorePreviousScreen();
            }
        });

        llConsent = (LinearLayout) view.findViewById(R.id.ll_consent);
        llConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_consent");
                // The consent form is shown without closing the menu. This row is visible only
                // while the ad network reports that consent is required.
                activity.adManager.adNetwork.showConsentForm();
            }
        });
    }

    /*************************************************************************************************/
    public void allowLinkAllOurApps() {
        tvAllOursApps.setVisibility(View.VISIBLE);
    }

    /*************************************************************************************************/
    public void refreshTextMyDownlaod(int nbOfDownload) {
        // For example, with 5 the text becomes the listened_titles string followed by " (5)".
        tvMyDownload.setText(activity.getString(R.string.listened_titles) + " (" + String.valueOf(nbOfDownload) + ")");
    }

    /*************************************************************************************************/
    @Override
    public void setVisible(boolean displayed) {

        // Visibility is worked out again each time the page opens, because consent needs and
        // battery settings can change between openings. The consent row stays hidden while
        // adManager or its player is null.
        if (displayed) {
            llConsent.setVisibility(activity.adManager != null && activity.adManager.adNetwork != null && activity.adManager.adNetwork.isConsentRequired() ? View.VISIBLE : View.GONE);
            // The battery row is shown only while Settings reports that optimisation is not
            // ignored for the app.
            tvOptimization.setVisibility(Settings.isBatteryOptimisationIgnored(activity) ? View.GONE : View.VISIBLE);

        }

        // When hiding, the rows keep their last state; the base ViewToggle then applies the
        // visibility in either case.
        super.setVisible(displayed);
    }

    /*************************************************************************************************/
    public void setLienPodcasts(Campagne campagne) {
        campagnePodcasts = campagne;
        // A null campaign hides the row again and also clears the stored campaign.
        llPodcasts.setVisibility(campagne == null ? View.GONE : View.VISIBLE);
    }
}
