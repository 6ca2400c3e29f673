/*
 * Robolectric tests that start the app through AppHarness and drive the side menu, the
 * launch-triggered dialogs (pay, rating, promo), the ad placements and the consent prompt,
 * checking views, started intents and persisted values. Each test gets a fresh harness in setUp
 * and stops it in tearDown. The RadioSettings opened on the app's database lets a test seed the
 * launch count before start and read flags back after clicks. Tests that depend on the launch
 * count must call launchesBefore before h.start, since the ad manager reads the count when the app
 * launches. The billing test stubs BillingClient.newBuilder with a static mock only while the app
 * starts.
 */
package com.brivano.etatsunis;

import static com.brivano.etatsunis.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.RETURNS_SELF;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appodeal.ads.NativeAd;

import java.time.Duration;
import java.util.List;

import app.ads.NativeAdItem;
import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;
import app.ui.panels.NavigationPanel.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 20-24, 26 and 33: the side menu, the dialogs the ad manager asks for, the ads, the pages, the consent. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsJobsTest {
    AppHarness h;
    /**
     * Opened on its own RadioDatabaseHelper over the app database, so reads show what the app has
     * persisted rather than the activity's in-memory state.
     */
    RadioSettings saved;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        saved = new RadioSettings(new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase());
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** The launch count the coming start follows, so that the ad manager's launch rules fire. */
    void launchesBefore(int count) {
        // Adds one launch per call, and zero or a negative count adds nothing; it has to run
        // before h.start, because after that the start has already read the count.
        for (int i = 0; i < count; i++) saved.incrementLaunchCount();
    }

    Intent next(MainActivity a) {
        // The shadow keeps started intents in a queue and this takes the oldest one off it, so
        // successive calls return successive intents, and null once none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void job20_eachMenuRowDoesItsAction() throws Exception {
        MainActivity a = h.start();
        View menu = a.findViewById(ci.IdRes.menuLayout);
        // The apps row becoming visible shows the menu has been filled; consent is then accepted,
        // and the later check that the consent layout is GONE relies on this.
        await(() -> menu.findViewById(res.IdRes.item_apps).getVisibility() == View.VISIBLE);
        a.findViewById(ci.IdRes.consentAccept).performClick();
        a.navigation.menuButton.performClick();
        assertTrue(a.menuHolder.isVisible());

        menu.findViewById(res.IdRes.item_share).performClick();
        // Share goes through a chooser, so the actual share intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(res.StringRes.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        menu.findViewById(res.IdRes.item_privacy).performClick();
        assertEquals(a.getString(res.StringRes.privacy_url), next(a).getDataString());
        menu.findViewById(res.IdRes.item_apps).performClick();
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        menu.findViewById(res.IdRes.item_report_bug).performClick();
        // The bug report is also wrapped in a chooser; its subject starts with a fixed prefix
        // followed by the package name.
        Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@devsite.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Bug report - " + a.getPackageName()));

        menu.findViewById(res.IdRes.item_history).performClick();
        // The history row starts the player controls' animation, which is stopped so it does not
        // carry into the following steps.
        assertTrue(a.playerControls.isAnimating());
        a.playerControls.stopAnimation();

        menu.findViewById(res.IdRes.row_media_type).performClick();
        // Item 1 of the media-type list picks audio, which is both saved in the settings and shown
        // as the menu row's label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("AUDIO", saved.getMediaType());
        assertEquals(a.getString(res.StringRes.media_audio), ((TextView) menu.findViewById(res.IdRes.text_media_type)).getText().toString());

        menu.findViewById(res.IdRes.item_pay).performClick();
        assertTrue(a.payDialog.isShowing());
        a.payDialog.dismiss();
        menu.findViewById(res.IdRes.item_rate).performClick();
        assertTrue(a.ratingDialog.isShowing());
        a.ratingDialog.dismiss();
        // The consent layout was hidden by the earlier accept; the menu's consent row shows it
        // again.
        assertEquals(View.GONE, a.findViewById(ci.IdRes.adConsentLayout).getVisibility());
        menu.findViewById(res.IdRes.item_consent).performClick();
        assertEquals(View.VISIBLE, a.findViewById(ci.IdRes.adConsentLayout).getVisibility());
    }

    @Test
    public void job21_payDialogAtItsLaunchAndThePurchaseStaysUnpaid() throws Exception {
        // Six prior launches make this start the one at which the ad manager shows the pay dialog.
        launchesBefore(6);
        MainActivity a = h.start();
        await(() -> a.payDialog != null && a.payDialog.isShowing());
        Dialog pay = a.payDialog;
        assertEquals(a.getString(ci.StringRes.appName) + " Premium", ((TextView) pay.findViewById(ci.IdRes.dialogTitle)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(ci.IdRes.payFreeTrial).getVisibility()); // no product from Play here, so no trial
        assertEquals(View.VISIBLE, pay.findViewById(ci.IdRes.dialogDontShow).getVisibility());
        pay.findViewById(ci.IdRes.payTerms).performClick();
        assertEquals(a.getString(R.string.terms_url), next(a).getDataString());
        pay.findViewById(ci.IdRes.payPrivacy).performClick();
        assertEquals(a.getString(R.string.privacy_url), next(a).getDataString());

        // Without any purchase, the positive button only closes the dialog: ads stay on and the
        // menu keeps its pay row.
        pay.findViewById(ci.IdRes.dialogPositiveButton).performClick();
        assertFalse(pay.isShowing());
        assertFalse(saved.hasAdsRemoved());
        assertEquals(View.VISIBLE, a.findViewById(ci.IdRes.menuLayout).findViewById(res.IdRes.item_pay).getVisibility());
    }

    /** Play stands in through a mocked client: the stub's product is asked for, and a purchase it reports is acknowledged. */
    @Test
    public void job21_aPurchaseThatPlayReportsIsAcknowledgedAndRemovesTheAds() throws Exception {
        // RETURNS_SELF makes each chained builder setter return the builder, so the app's chain
        // still ends in build, which hands back the mock client.
        BillingClient play = mock(BillingClient.class);
        BillingClient.Builder builder = mock(BillingClient.Builder.class, RETURNS_SELF);
        when(builder.build()).thenReturn(play);
        // The static stub only exists inside the try, so the app has to create its billing client
        // during start for newBuilder to return the mock builder.
        try (MockedStatic<BillingClient> billing = mockStatic(BillingClient.class)) {
            billing.when(() -> BillingClient.newBuilder(any())).thenReturn(builder);
            h.start();
        }
        ArgumentCaptor<PurchasesUpdatedListener> purchases = ArgumentCaptor.forClass(PurchasesUpdatedListener.class);
        ArgumentCaptor<BillingClientStateListener> connection = ArgumentCaptor.forClass(BillingClientStateListener.class);
        // The captured listeners let the test fire the billing callbacks by hand instead of
        // waiting on a real connection.
        verify(builder).setListener(purchases.capture());
        verify(play).startConnection(connection.capture());
        // isReady is stubbed before the setup callback fires, so the app sees a ready client when
        // it asks for product details.
        when(play.isReady()).thenReturn(true);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        connection.getValue().onBillingSetupFinished(ok);
        verify(play).queryProductDetailsAsync(any(), any()); // only with the product id of the app parameters
        assertFalse(saved.hasAdsRemoved());

        // The purchase JSON has purchaseState 1 (purchased) and acknowledged false, which is the
        // case that needs acknowledging; the signature is left empty.
        purchases.getValue().onPurchasesUpdated(ok, List.of(new Purchase("{\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"token-1\"}", "")));
        verify(play).acknowledgePurchase(argThat(params -> params.getPurchaseToken().equals("token-1")), any());
        // Polled rather than asserted, so the flag may be written after acknowledgePurchase has
        // been called.
        await(saved::hasAdsRemoved);
    }

    @Test
    public void job22_ratingAtItsLaunchOpensTheStoreAndSavesTheRatedFlag() throws Exception {
        // Four prior launches lead to the rating dialog instead of the pay dialog.
        launchesBefore(4);
        MainActivity a = h.start();
        await(() -> a.ratingDialog != null && a.ratingDialog.isShowing());
        a.ratingDialog.findViewById(ci.IdRes.dialogPositiveButton).performClick();
        // The store link is built from the package name; after the click the dialog closes and the
        // rated flag is saved.
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        assertFalse(a.ratingDialog.isShowing());
        assertTrue(saved.isRated());
    }

    @Test
    public void job23_promoPopupAtItsLaunchKeepsDontShowAndOpensTheLink() throws Exception {
        // Two prior launches lead to the promo dialog.
        launchesBefore(2);
        MainActivity a = h.start();
        await(() -> a.promoDialog != null && a.promoDialog.isShowing());
        // The don't-show button both closes the dialog and persists the dismissal; the menu's
        // podcast row then reopens the same promoDialog field.
        a.promoDialog.findViewById(ci.IdRes.dialogDontShow).performClick();
        assertFalse(a.promoDialog.isShowing());
        assertTrue(saved.isPromoPodcastDismissed());

        a.navigation.menuButton.performClick();
        a.findViewById(ci.IdRes.menuLayout).findViewById(res.IdRes.row_podcast).performClick();
        a.promoDialog.findViewById(ci.IdRes.dialogPositiveButton).performClick();
        assertEquals("market://details?id=com.example.podcasts", next(a).getDataString());
    }

    @Test
    public void job24_serverParametersDriveBannersAutoPromoAndPromoInterstitial() throws Exception {
        MainActivity a = h.start();
        View top = a.findViewById(ci.IdRes.bannerTop);
        // The auto-promo container is filled from the server parameters; a new settings object
        // reads the cached copy, in which INTER_ACTIONS is 4.
        await(() -> a.autoPromoContainer.getChildCount() > 0);
        assertEquals(4, new RadioSettings(new RadioDatabaseHelper(a).getDatabase()).getCachedParams().INTER_ACTIONS);
        assertEquals("World Radio", ((TextView) a.autoPromoContainer.findViewById(app.res.IdRes.ad_title)).getText().toString());
        // The ad manager holds no native ads at this point, so the promo shown comes from the
        // server's campaign.
        assertTrue(a.adManager.getNativeAds().isEmpty());

        // The top banner shows on the list and detail screens but hides on search.
        assertEquals(View.VISIBLE, top.getVisibility()); // BANNER_SOUS_LIST, on the list
        a.navigation.navigateTo(Screen.SEARCH);
        assertEquals(View.GONE, top.getVisibility());
        a.navigation.navigateTo(Screen.DETAIL);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Called directly with an orientation, landscape hides the top banner even on the detail
        // screen.
        a.updateBannerVisibility(Configuration.ORIENTATION_LANDSCAPE, false);
        assertEquals(View.GONE, top.getVisibility());

        // Counting navigations as actions: SEARCH, DETAIL, LIST, then the next SEARCH is the
        // fourth, which matches INTER_ACTIONS 4.
        a.navigation.navigateTo(Screen.LIST);
        a.navigation.navigateTo(Screen.SEARCH); // the fourth action (INTER_ACTIONS): the network has none, the campaign shows
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("World Radio", ((TextView) promo.findViewById(resources.IdRes.title)).getText().toString());

        TextView countdown = a.findViewById(ci.IdRes.nativeAdTitle);
        // The ad is shown with 3000 as its first duration, and after 100 ms of idle time the title
        // counts down from 3s.
        a.nativeAds.show(new NativeAdItem(mock(NativeAd.class)), 3000, 2000); // a network's native ad (NATIVE_IN_VIEW)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("3s", countdown.getText().toString());
        // Destroying the activity has to cancel the countdown, and h.controller is cleared so the
        // harness no longer holds the destroyed controller.
        h.controller.pause().stop().destroy();
        h.controller = null;
        // The title is blanked and the looper run another 100 ms, so any countdown tick still
        // scheduled would write it again.
        countdown.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", countdown.getText().toString()); // its countdown ended with the activity
    }

    @Test
    public void job26_privacyAndTermsScreensShowTheServersPages() throws Exception {
        MainActivity a = h.start();
        a.navigation.navigateTo(Screen.PRIVACY);
        TextView privacy = a.findViewById(ci.IdRes.privacyPage).findViewById(res.IdRes.TxtPrivacy);
        // Both texts are loaded from the stub server, so each one is awaited until it contains a
        // phrase of its page; the terms sit on the list page.
        await(() -> privacy.getText().toString().contains("No other personal data"));
        a.navigation.navigateTo(Screen.CGU);
        TextView terms = a.findViewById(ci.IdRes.listPage).findViewById(res.IdRes.text_terms);
        await(() -> terms.getText().toString().contains("personal listening only"));
        // After navigating to CGU only the terms holder is visible and the privacy holder is
        // hidden.
        assertTrue(a.termsHolder.isVisible());
        assertFalse(a.privacyHolder.isVisible());
    }

    @Test
    public void job33_consentAskedAtFirstStartOnlyAndTheAnswerKept() throws Exception {
        MainActivity a = h.start();
        View consent = a.findViewById(ci.IdRes.adConsentLayout);
        // A first start on an empty database shows the consent prompt.
        assertEquals(View.VISIBLE, consent.getVisibility());
        // Refusing hides the prompt; the settings flag checked next ends up set while
        // AdManager.isConsentGiven stays false, so the two values are kept separately.
        consent.findViewById(ci.IdRes.consentRefuse).performClick();
        assertEquals(View.GONE, consent.getVisibility());
        assertTrue(saved.isConsentAccepted());
        assertFalse(app.ads.AdManager.isConsentGiven(a));

        // A second start on the same database does not show the prompt again, since the answer has
        // been stored.
        h.controller.pause().stop().destroy();
        MainActivity again = h.start();
        assertEquals(View.GONE, again.findViewById(ci.IdRes.adConsentLayout).getVisibility());
    }
}
