package com.brivano.etatsunis.include;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

/**
 * Side menu page. Each entry logs an analytics event first, and most entries then return to the
 * last list or search page.
 */
public class PageMenu extends MyPage {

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
        MyFonts.setFontForAll(view, activity.mf.getDefautRegular());
        // An empty listener makes the page clickable, so taps do not reach the list underneath.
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
                GestionApp.openBatteryOptimizations(activity);
                activity.menu.goBackToPreviousPage();
            }
        });

        tvMyDownload = (TextView) view.findViewById(R.id.tv_my_download);
        tvMyDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");
                activity.barInfosChanson.openPopupDisplayHistory();
                activity.menu.goBackToPreviousPage();
            }
        });

        // Privacy opens a page instead of going back, so previousPage still points to the list for
        // later.
        tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                activity.menu.setPageActive(Menu.page.PRIVACY);
            }
        });

        tvRemoveAds = (TextView) view.findViewById(R.id.tv_remove_ads);
        tvRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                activity.openPopupRemoveAds();
                activity.menu.goBackToPreviousPage();
            }
        });

        tvAllOursApps = (TextView) view.findViewById(R.id.tv_all_ours_apps);
        // Hidden until allowLinkAllOurApps is called.
        tvAllOursApps.setVisibility(View.GONE);
        tvAllOursApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                // Goes back before opening the store, so the list is shown when the user returns
                // to the app.
                activity.menu.goBackToPreviousPage();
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
                // campagnePodcasts is set through setLienPodcasts. The entry stays hidden while
                // that value is null, so this tap cannot happen with no campaign.
                activity.openPopupPodcast(campagnePodcasts);
            }
        });
        llPodcasts.setVisibility(View.GONE);

        tvRateThisApp = (TextView) view.findViewById(R.id.tv_rate_this_app);
        tvRateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                // Goes back before the rating flow, so the menu is not left open behind it.
                activity.menu.goBackToPreviousPage();
                activity.openRating();
            }
        });

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menu.goBackToPreviousPage();
            }
        });

        llConsent = (LinearLayout) view.findViewById(R.id.ll_consent);
        llConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_consent");
                activity.gestionApp.gestionPub.displayConsent();
            }
        });
    }

    /*************************************************************************************************/
    public void allowLinkAllOurApps() {
        tvAllOursApps.setVisibility(View.VISIBLE);
    }

    /*************************************************************************************************/
    public void refreshTextMyDownlaod(int nbOfDownload) {
        tvMyDownload.setText(activity.getString(R.string.listened_titles) + " (" + String.valueOf(nbOfDownload) + ")");
    }

    /*************************************************************************************************/
    @Override
    public void setDisplayed(boolean displayed) {

        // Visibility is worked out again each time the page opens, because consent needs and
        // battery settings can change between openings. The consent row stays hidden while
        // gestionApp or gestionPub is null.
        if (displayed) {
            llConsent.setVisibility(activity.gestionApp != null && activity.gestionApp.gestionPub != null && activity.gestionApp.gestionPub.hasToDisplayGrpd() ? View.VISIBLE : View.GONE);
            tvOptimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(activity) ? View.GONE : View.VISIBLE);

        }

        // The parent's show/hide runs after the entries are set up, so the page appears already in
        // its final state.
        super.setDisplayed(displayed);
    }

    /*************************************************************************************************/
    public void setLienPodcasts(Campagne campagne) {
        campagnePodcasts = campagne;
        llPodcasts.setVisibility(campagne == null ? View.GONE : View.VISIBLE);
    }
}
