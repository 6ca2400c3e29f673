/*
 * Drives the app's menu panel: the constructor finds each row and wires it to an action, most of
 * them logging an analytics event and then opening a dialog, a system screen or another app, or
 * returning to the previous screen. Two rows show settings-backed choices, media type and night
 * mode, each picked from a dialog whose index order must match the handler that stores it; a night
 * mode change restarts the whole app. Each time the panel is shown, setVisible decides which
 * conditional rows appear and asks for a fresh notification count. setPromo and showAllApps reveal
 * rows hidden at construction.
 */
package app.podcast.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.IdRes;
import res.StringRes;

import com.radios.radiolib.objet.NbNotif;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.etatsunis.MainActivity;

import app.radio.NotificationCountLoader;
import app.remote.Analytics;
import app.remote.FontManager;
import app.remote.NetworkUtils;
import app.remote.ViewToggle;
import app.ui.panels.NavigationPanel;
import app.ui.panels.TabSwitcher;

import settings.Settings;

import java.util.ArrayList;
import java.util.Locale;

public class MenuHolder extends ViewToggle {
    MainActivity activity;
    TextView shareItem;
    public LinearLayout menuContainer;
    TextView nightModeText;
    TextView mediaTypeText;
    TextView notifItem;
    TextView notifCount;
    RelativeLayout notifRow;
    RelativeLayout mediaTypeRow;

    public TextView removeAdsButton;
    TextView privacyItem;

    /**
     * Promotion passed to setPromo and handed to showPromoPopup when the podcast row is tapped;
     * null while no promotion is set.
     */
    Campagne campaign;
    LinearLayout podcastRow;
    TextView historyItem;

    NotificationCountLoader notificationLoader;
    TextView rateItem;
    TextView appsItem;
    ImageView closeButton;
    LinearLayout bugItem;
    LinearLayout consentItem;
    TextView batteryItem;


    public MenuHolder(MainActivity activity, View view) {
        super(view);
        this.activity = activity;
        // Applies the regular typeface across the panel view before individual rows are wired.
        FontManager.applyTypeface(view, activity.fontManager.getRegularTypeface());
        // An empty click listener makes the panel itself clickable, so taps on its blank areas are
        // used up instead of reaching views behind it.
        view.setOnClickListener(view1 -> {});

        notifCount = view.findViewById(IdRes.text_notif_count);
        notifRow = view.findViewById(IdRes.row_notifications);
        // Switches to the podcast tab and opens the notifications screen; on Android 13 and later
        // without the notification permission it also opens the system notification settings for
        // this app.
        notifRow.setOnClickListener(view1 -> {
            activity.tabSwitcher.setMode(TabSwitcher.TabMode.podcasts);
            activity.navigation.navigateTo(NavigationPanel.Screen.NOTIFICATIONS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
            }
        });
        notificationLoader = new NotificationCountLoader(activity.podcastApi);
        notificationLoader.setListener(new NotificationCountLoader.NotificationCountListener() {
            @Override
            public void onNotificationCountLoaded(NbNotif notif) {
                // Shows the count exactly as the loader returns it.
                notifCount.setText(notif.getNbNotif());
            }

            // Errors are ignored, so the last count shown stays.
            @Override
            public void onError(String errorMessage) {
            }
        });
        mediaTypeRow = view.findViewById(IdRes.row_media_type);
        mediaTypeRow.setOnClickListener(view1 -> openMediaMenu(view1));

        mediaTypeText = view.findViewById(IdRes.text_media_type);
        // Shows the stored media type at once.
        refreshMediaType();

        nightModeText = view.findViewById(IdRes.text_ads);
        // Changing the night mode restarts the app; see restartAfterPick.
        nightModeText.setOnClickListener(view1 -> openNightModeMenu(view1));
        refreshNightModeText();
        shareItem = view.findViewById(IdRes.item_share);
        shareItem.setOnClickListener(view1 -> shareApp(activity, view1));

        menuContainer = view.findViewById(IdRes.menu_container);

        notifItem = view.findViewById(IdRes.item_allow_notifications);
        notifItem.setOnClickListener(view1 -> allowNotifications(activity, view1));
        batteryItem = view.findViewById(IdRes.item_battery);
        // Opens the system battery optimisation setting, then leaves the menu.
        batteryItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_click_battery_optimisation");
            Settings.openBatteryOptimisation(activity);
            activity.navigation.restorePreviousScreen();
        });
        historyItem = view.findViewById(IdRes.item_history);
        // Starts the player controls animation and leaves the menu.
        historyItem.setOnClickListener(view1 -> {
            Analytics.logEvent("player_open_history");
            activity.playerControls.startAnimation();
            activity.navigation.restorePreviousScreen();

        });
        privacyItem = view.findViewById(IdRes.item_privacy);
        // Opens the privacy page whose address is held in string resources, through a VIEW intent.
        privacyItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_open_privacy");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringRes.privacy_url))));
        });
        removeAdsButton = view.findViewById(IdRes.item_pay);
        // Opens the pay dialog and leaves the menu.
        removeAdsButton.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_pay");
            activity.showPayDialog(false);
            activity.navigation.restorePreviousScreen();
        });
        appsItem = view.findViewById(IdRes.item_apps);
        // Hidden until showAllApps is called.
        appsItem.setVisibility(View.GONE);
        // Leaves the menu, then opens the developer's store page through a VIEW intent.
        appsItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_apps");
            activity.navigation.restorePreviousScreen();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        });
        podcastRow = view.findViewById(IdRes.row_podcast);
        podcastRow.setOnClickListener(view1 -> openPodcasts(activity, view1));
        // Hidden until setPromo receives a non-null campaign.
        podcastRow.setVisibility(View.GONE);
        rateItem = view.findViewById(IdRes.item_rate);
        // Leaves the menu before showing the rating dialog.
        rateItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_click_rating");
            activity.navigation.restorePreviousScreen();
            activity.showRatingDialog(true);
        });
        closeButton = view.findViewById(IdRes.button_back);
        // The back button only returns to the previous screen.
        closeButton.setOnClickListener(view1 -> activity.navigation.restorePreviousScreen());
        consentItem = view.findViewById(IdRes.item_consent);
        // Shows the ad network's consent form; setVisible shows this row only when consent is
        // required.
        consentItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_open_consent");
            activity.adManager.adNetwork.showConsentForm();
        });
        bugItem = view.findViewById(IdRes.item_report_bug);
        // Opens an email chooser whose subject identifies the build and device, for example "Bug
        // report - <package> - 42 - en_US - 34 - <network type>": package name, versionCode,
        // default locale, SDK level and the network type from NetworkUtils.
        bugItem.setOnClickListener(view1 -> {
            Analytics.logEvent("menu_open_report_bug");
            String locale = Locale.getDefault().toString();
            String pkgName = activity.getPackageName();
            String os = String.valueOf(Build.VERSION.SDK_INT);
            String version = "";
            try {
                // The app's own package info supplies versionCode, the integer build number.
                version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            String emailBody = "";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(Uri.parse("mailto"), "message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@devsite.example" });
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Bug report - " + pkgName + " - " + version + " - " + locale + " - " + os + " - " + NetworkUtils.getNetworkType());

            activity.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        });
    }

    /**
     * Opens a plain-text share chooser with the share text and hides the menu; if anything throws,
     * the error is printed and the menu stays open.
     */
    private void shareApp(MainActivity activity, View view) {
        try {
            Analytics.logEvent("menu_share_app");
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", activity.getString(StringRes.share_text));
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(StringRes.share_chooser_title)));
            setVisible(false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 13 and later opens this app's notification settings; on older versions it only
     * hides the menu.
     */
    private void allowNotifications(MainActivity activity, View view) {
        Analytics.logEvent("menu_click_allow_notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
        }
        setVisible(false);
    }

    /**
     * Maps the index of the showMediaMenu list to a stored value: 1 is AUDIO, 2 is VIDEO, and 0 or
     * any other index is AUDIO_VIDEO; the label is then redrawn.
     */
    private void onMediaTypePicked(DialogInterface dialog, int which) {
        if (which == 1) {
            activity.settings.setMediaType("AUDIO");
        }
        else if (which == 2) {
            activity.settings.setMediaType("VIDEO");
        }
        else {
            activity.settings.setMediaType("AUDIO_VIDEO");
        }
        refreshMediaType();
    }

    /**
     * Called for either entry of the night mode dialog, so even picking the current setting
     * restarts the app.
     */
    private void restartAfterPick(DialogInterface dialog, int which) {
        // Index 1 is "enabled" in the order built by showNightModeMenu; 0 is "disabled".
        activity.settings.setNightMode((which == 1));
        // restart the app so the new choice takes effect
        final Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
        // Restricting the restart intent to this package keeps it from resolving to another app.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
        // Exiting the process makes the next start read the new night mode from scratch; nothing
        // after this line runs.
        Runtime.getRuntime().exit(0);
    }

    /**
     * Entries 0, 1 and 2 are audio and video, audio, and video; onMediaTypePicked relies on that
     * order.
     */
    private void showMediaMenu() {
        ArrayList<String> choices = new ArrayList<>();
        choices.add(activity.getString(StringRes.media_audio_video));
        choices.add(activity.getString(StringRes.media_audio));
        choices.add(activity.getString(StringRes.media_video));
        CharSequence[] items = choices.toArray(new CharSequence[choices.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialog, which) -> onMediaTypePicked(dialog, which));
        builder.create().show();
    }

    private void openPodcasts(MainActivity activity, View view) {
        Analytics.logEvent("menu_click_podcast");
        activity.showPromoPopup(campaign);
    }

    private void openMediaMenu(View view) {
        showMediaMenu();
    }

    private void openNightModeMenu(View view) {
        showNightModeMenu();
    }

    /**
     * Any stored value other than AUDIO or VIDEO shows the audio and video label, matching the
     * default that onMediaTypePicked writes.
     */
    public void refreshMediaType() {
        String mediaType = activity.settings.getMediaType();
        if (mediaType.equals("AUDIO")) {
            mediaTypeText.setText(activity.getString(StringRes.media_audio));
        } else if (mediaType.equals("VIDEO")) {
            mediaTypeText.setText(activity.getString(StringRes.media_video));
        } else {
            mediaTypeText.setText(activity.getString(StringRes.media_audio_video));
        }
    }

    /**
     * Appends the count in brackets to the history label, so 3 gives "<label> (3)".
     */
    public void setHistoryCount(int count) {
        historyItem.setText(activity.getString(StringRes.menu_history) + " (" + count + ")");
    }

    /**
     * Shows the night mode label followed by " - " and the enabled or disabled text, as read from
     * settings.
     */
    public void refreshNightModeText() {
        if (activity.settings.isNightMode()) {
            nightModeText.setText(activity.getString(StringRes.menu_night_mode) + " - " + activity.getString(StringRes.option_enabled));
        } else {
            nightModeText.setText(activity.getString(StringRes.menu_night_mode) + " - " + activity.getString(StringRes.option_disabled));
        }
    }

    /**
     * A non-null campaign shows the podcast row; null hides it again.
     */
    public void setPromo(Campagne campaign) {
        this.campaign = campaign;
        podcastRow.setVisibility(campaign == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists disabled then enabled, and sends the pick to restartAfterPick.
     */
    public void showNightModeMenu() {
        ArrayList<String> choices = new ArrayList<>();
        choices.add(activity.getString(StringRes.option_disabled));
        choices.add(activity.getString(StringRes.option_enabled));
        CharSequence[] items = choices.toArray(new CharSequence[choices.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialog, which) -> restartAfterPick(dialog, which));
        builder.create().show();
    }


    /**
     * Refreshes the conditional rows only when opening, before calling super: the consent row
     * appears only when an ad network exists and reports consent is required, the battery row only
     * while the app is not exempt from battery optimisation, and the notification row only while
     * POST_NOTIFICATIONS is not granted.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            consentItem.setVisibility(activity.adManager != null && activity.adManager.adNetwork != null && activity.adManager.adNetwork.isConsentRequired() ? View.VISIBLE : View.GONE);
            batteryItem.setVisibility(Settings.isBatteryOptimisationIgnored(activity) ? View.GONE : View.VISIBLE);
            notifItem.setVisibility(ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED ? View.VISIBLE : View.GONE);
            // Requests a fresh notification count on each opening; the text updates when the
            // loader answers.
            notificationLoader.loadNotificationCount();
        }
        super.setVisible(visible);
    }

    /**
     * Reveals the apps row; nothing in this class hides it again.
     */
    public void showAllApps() {
        appsItem.setVisibility(View.VISIBLE);
    }
}
