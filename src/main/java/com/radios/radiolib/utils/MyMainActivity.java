package com.radios.radiolib.utils;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.radios.radiolib.objet.EmissionOuRadio;

import af.FullScreenAd;
import ads.BaseAdAdapter;
import app.ads.AdManager;
import app.remote.InAppBilling;
import ci.IdRes;
import ci.LayoutIds;

/**
 * Base of the radio apps' main activity. It holds the player, billing, the app's dialogs and the
 * full-screen ad, creates the notification channel of the push messages, and hosts the consent
 * page: the page is put in the consent container, the answer goes to the ad manager's player
 * (AdNetwork.setConsent keeps it and calls the consent listener, which calls onConsentDone).
 */
public abstract class MyMainActivity extends AppCompatActivity {

    /** Channel of the push notifications (GcmIntentServiceAbstract). */
    public static final String NOTIFICATION_CHANNEL_ID = "notifications";

    public PlaybackController player;
    public InAppBilling inApp;
    public Dialog payDialog;
    public Dialog ratingDialog;
    public Dialog promoDialog;
    /** The full-screen ad while one is on screen (banners are hidden meanwhile). */
    public FullScreenAd fullScreenAd;

    /** The full-screen layer the consent page goes in. */
    int consentContainerId = IdRes.adConsentLayout;

    public abstract void playRadio(EmissionOuRadio emissionOuRadio);

    public abstract String getNotificationText();

    public abstract int getLaunchCount();

    /** Shows or hides the banners for the current screen. */
    public abstract void refreshBanner();

    public abstract BaseAdAdapter getAdsAdapter();

    public abstract Typeface getPrimaryTypeface();

    public abstract Typeface getSecondaryTypeface();

    /** Writes the app's settings. */
    public abstract void saveState();

    public abstract AdManager getAdManager();

    public abstract String getChannelName();

    public abstract String getNotificationTitle();

    public abstract int getNotificationIcon();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Shows the consent page in the given container (the first start without consent).
     */
    public void showConsent(int containerId) {
        consentContainerId = containerId;
        showConsentForm();
    }

    /**
     * Shows the consent page (also when the ad manager asks for it, e.g. from the menu). Accept
     * and refuse both answer it; the answer is kept by the ad manager, so it is not asked again.
     */
    public void showConsentForm() {
        ViewGroup container = findViewById(consentContainerId);
        container.removeAllViews();
        View page = LayoutInflater.from(this).inflate(LayoutIds.consentPage, container, true);
        page.findViewById(IdRes.consentAccept).setOnClickListener(v -> getAdManager().adNetwork.setConsent(true));
        page.findViewById(IdRes.consentRefuse).setOnClickListener(v -> getAdManager().adNetwork.setConsent(false));
        container.setVisibility(View.VISIBLE);
    }

    /** The consent page was answered: it goes, and the banners follow the new state. */
    public void onConsentDone() {
        ViewGroup container = findViewById(consentContainerId);
        container.setVisibility(View.GONE);
        container.removeAllViews();
        refreshBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveState();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still open would leak the activity's window.
        dismiss(payDialog);
        dismiss(ratingDialog);
        dismiss(promoDialog);
        super.onDestroy();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
