/*
 * Runs the app's screen switching from a row of navigation buttons. Every button except back goes
 * through setScreen. setScreen stores currentScreen, redraws the icons and indicators, shows only
 * the panels that belong to that screen, and refreshes the activity's navigation and alarm
 * counter. It can also count a user action for the ad manager. currentScreen and previousScreen
 * are the shared state, and previousScreen only ever holds LIST or SEARCH. A NavigationCallback
 * must be passed to setListener before the list, back or search buttons are used, or before
 * setScreen moves between LIST and SEARCH, because the listener starts null.
 */
package app.ui.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bf.Blinker;

import app.res.Colors;
import app.res.DrawableRes2;
import app.res.Ids;

import com.brivano.etatsunis.MainActivity;

import app.remote.Analytics;

public class NavigationPanel {
    public interface NavigationCallback {
        void onListPressed();

        void onSearchPressed();

        void onPlayerPressed();

        void onScreenChanged(Screen screen);
    }

    /**
     * DETAIL and EMISSION both light the back button, and ALARM and TIMER both light the alarm
     * button. Screens such as MENU, PODCAST, CGU or NOTIFICATIONS light no button.
     */
    public enum Screen {
        AJOUT,
        LIST,
        SEARCH,
        DETAIL,
        TIMER,
        PRIVACY,
        MAJ_FLUX,
        ALARM, MENU, PODCAST, EMISSION, NOTIFICATIONS, CGU,
    }

    /**
     * Null until bindAdsToggle builds it. disposeAds stops it and resets it to null, so a later
     * bindAdsToggle builds a new one.
     */
    Blinker blinker;
    private NavigationCallback listener = null;
    /**
     * Both start at LIST, so a first setScreen(LIST) does not fire onScreenChanged.
     */
    private Screen currentScreen = Screen.LIST, previousScreen = Screen.LIST;

    private final MainActivity activity;
    View rootView;

    public RelativeLayout listButton;
    private final RelativeLayout backButton,
            alarmButton,
            addButton,
            searchButton;
    public RelativeLayout menuButton;

    private final ImageView listIcon,
            backIcon,
            alarmIcon,
            addIcon,
            searchIcon,
            menuIcon;

    private final TextView alarmCountView;

    /**
     * Found in button order: indicator1 is list, indicator2 back, indicator3 add, indicator4
     * alarm, indicator5 search and indicator6 menu.
     */
    private final View listIndicator, backIndicator, addIndicator, alarmIndicator, searchIndicator, menuIndicator;

    public NavigationPanel(View rootView, MainActivity activity) {
        this.activity = activity;
        this.rootView = rootView;

        listButton = rootView.findViewById(Ids.list_button);
        backButton = this.rootView.findViewById(Ids.nav_back_button);
        alarmButton = this.rootView.findViewById(Ids.alarm_button);
        addButton = this.rootView.findViewById(Ids.add_button);
        searchButton = this.rootView.findViewById(Ids.search_button);
        menuButton = this.rootView.findViewById(Ids.menu_button);

        listIcon = this.rootView.findViewById(Ids.list_icon);
        backIcon = this.rootView.findViewById(Ids.back_icon);
        alarmIcon = this.rootView.findViewById(Ids.alarm_icon);
        addIcon = this.rootView.findViewById(Ids.add_icon);
        searchIcon = this.rootView.findViewById(Ids.search_icon);
        menuIcon = this.rootView.findViewById(Ids.menu_icon);

        alarmCountView = this.rootView.findViewById(Ids.alarm_count_view);

        listIndicator = this.rootView.findViewById(Ids.indicator1);
        backIndicator = this.rootView.findViewById(Ids.indicator2);
        addIndicator = this.rootView.findViewById(Ids.indicator3);
        alarmIndicator = this.rootView.findViewById(Ids.indicator4);
        searchIndicator = this.rootView.findViewById(Ids.indicator5);
        menuIndicator = this.rootView.findViewById(Ids.indicator6);

        // Clicks on the bar's own background are swallowed so they do not reach views behind it.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore touches
            }
        });

        listButton.setOnClickListener(this::onListClicked);
        backButton.setOnClickListener(this::onBackClicked);
        addButton.setOnClickListener(this::onAddClicked);
        // The alarm handler receives the activity directly because it reads the alarm and player
        // state from it.
        alarmButton.setOnClickListener(v -> onAlarmClicked(activity, v));
        searchButton.setOnClickListener(this::onSearchClicked);
        menuButton.setOnClickListener(this::onMenuClicked);

        updateIcons();
    }

    /**
     * Switches to LIST first and then tells the listener, so the listener already sees
     * currentScreen as LIST.
     */
    private void onListClicked(View v) {
        navigateTo(Screen.LIST);
        listener.onListPressed();
    }

    /**
     * The back button is the player button: it opens the player screen.
     */
    private void onBackClicked(View v) {
        listener.onPlayerPressed();
    }

    private void onAddClicked(View v) {
        navigateTo(Screen.AJOUT);
    }

    /**
     * The timer wins only when no alarm is set. No alarm plus a running timer opens TIMER; an
     * alarm with or without a timer opens ALARM, and having neither also opens ALARM. The null
     * checks keep isTimerRunning from being called on a missing player or service.
     */
    private void onAlarmClicked(MainActivity activity, View v) {
        if (!activity.alarm.hasAlarm && activity.player != null && activity.player.service != null && activity.player.service.isTimerRunning()) {
            navigateTo(Screen.TIMER);
        } else {
            navigateTo(Screen.ALARM);
        }
    }

    /**
     * The search button calls onSearchPressed after switching screens.
     */
    private void onSearchClicked(View v) {
        navigateTo(Screen.SEARCH);
        listener.onSearchPressed();
    }

    /**
     * Unlike the other buttons, this passes false, so the ad manager does not count it.
     */
    private void onMenuClicked(View v) {
        Analytics.logEvent("menu_open");
        setScreen(Screen.MENU, false);
    }

    /**
     * Each button is set from currentScreen alone: either highlighted with its indicator VISIBLE,
     * or normal with its indicator INVISIBLE. INVISIBLE keeps the indicator's space in the layout.
     * The alarm count text is recolored along with the alarm icon.
     */
    private void updateIcons() {
        if (currentScreen.equals(Screen.LIST)) {
            listIcon.setImageResource(DrawableRes2.list_highlighted_icon);
            listIndicator.setVisibility(View.VISIBLE);
        } else {
            listIcon.setImageResource(DrawableRes2.list_normal_icon);
            listIndicator.setVisibility(View.INVISIBLE);
        }

        if (currentScreen.equals(Screen.DETAIL) || currentScreen.equals(Screen.EMISSION)) {
            backIcon.setImageResource(DrawableRes2.back_highlighted_icon);
            backIndicator.setVisibility(View.VISIBLE);
        } else {
            backIcon.setImageResource(DrawableRes2.back_normal_icon);
            backIndicator.setVisibility(View.INVISIBLE);
        }

        if (currentScreen.equals(Screen.AJOUT)) {
            addIcon.setImageResource(DrawableRes2.add_highlighted_icon);
            addIndicator.setVisibility(View.VISIBLE);
        } else {
            addIcon.setImageResource(DrawableRes2.add_normal_icon);
            addIndicator.setVisibility(View.INVISIBLE);
        }

        if (currentScreen.equals(Screen.ALARM) || currentScreen.equals(Screen.TIMER)) {
            alarmIcon.setImageResource(DrawableRes2.alarm_highlighted_icon);
            alarmCountView.setTextColor(ContextCompat.getColor(activity, Colors.highlighted));
            alarmIndicator.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setImageResource(DrawableRes2.alarm_normal_icon);
            alarmCountView.setTextColor(ContextCompat.getColor(activity, Colors.inactive));
            alarmIndicator.setVisibility(View.INVISIBLE);
        }

        if (currentScreen.equals(Screen.SEARCH)) {
            searchIcon.setImageResource(DrawableRes2.search_highlighted_icon);
            searchIndicator.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setImageResource(DrawableRes2.search_normal_icon);
            searchIndicator.setVisibility(View.INVISIBLE);
        }

        // The menu button is always drawn normal, even on MENU.
        menuIcon.setImageResource(DrawableRes2.menu_normal_icon);
        menuIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the soft keyboard through the search field's window token, then shows or hides every
     * managed panel according to currentScreen. searchBarHolder, tabSwitcher and the unchecked
     * holders must already exist, while podcastDetailHolder and podcastPlayerView are skipped
     * while null. AJOUT shows either the radio form or the podcast URL form depending on the tab;
     * on the podcasts tab, AJOUT shows only the podcast form.
     */
    private void updateMenuVisibility() {
        // hide keyboard
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchBarHolder.searchField.getWindowToken(), 0);

        // hide menu if needed
        activity.menuHolder.setVisible(currentScreen.equals(Screen.MENU));

        // hide timer if needed
        activity.timerHolder.setVisible(currentScreen.equals(Screen.TIMER));

        // hide alarm if needed
        activity.alarmHolder.setVisible(currentScreen.equals(Screen.ALARM));

        // hide privacy if needed
        activity.privacyHolder.setVisible(currentScreen.equals(Screen.PRIVACY));

        activity.termsHolder.setVisible(currentScreen.equals(Screen.CGU));

        // hide search if needed
        activity.searchBarHolder.setVisible(currentScreen.equals(Screen.SEARCH));

        // hide radio form if needed (the podcasts tab adds a podcast instead; a stream is fixed
        // from either tab)
        activity.radioFormHolder.setVisible((currentScreen.equals(Screen.AJOUT) && activity.tabSwitcher.getMode().equals(TabSwitcher.TabMode.radios)) || currentScreen.equals(Screen.MAJ_FLUX));

        // hide podcast form if needed
        activity.podcastUrlHolder.setVisible(currentScreen.equals(Screen.AJOUT) && activity.tabSwitcher.getMode().equals(TabSwitcher.TabMode.podcasts));

        // hide podcast detail if needed
        activity.radioDetailHolder.setVisible(currentScreen.equals(Screen.DETAIL));

        // hide notifications if needed
        if (activity.radioListHolder != null || currentScreen.equals(Screen.NOTIFICATIONS)) {
            // Reached when the field is already set or when NOTIFICATIONS is the target. In the
            // second case the field may still be null, so the holder comes from
            // getRadioListHolder() instead of the field.
            activity.getRadioListHolder().setVisible(currentScreen.equals(Screen.NOTIFICATIONS));
        }

        // hide podcast if needed
        if (activity.podcastDetailHolder != null) {
            // podcastDetailHolder and podcastPlayerView may not exist yet; they are only touched
            // once created.
            activity.podcastDetailHolder.setVisible(currentScreen.equals(Screen.PODCAST));
        }

        // hide emission if needed
        if (activity.podcastPlayerView != null) {
            activity.podcastPlayerView.setVisible(currentScreen.equals(Screen.EMISSION));
        }

        // The one list shows the current tab's radios or podcasts: in the grid on LIST, which
        // also redraws it.
        activity.radioAdapter.refreshLayout(currentScreen.equals(Screen.LIST));
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * previousScreen only holds LIST or SEARCH, so this returns to one of those two. It goes
     * through navigateTo, so it counts as a user action.
     */
    public void restorePreviousScreen() {
        navigateTo(previousScreen);
    }

    public void setListener(NavigationCallback listener) {
        this.listener = listener;
    }

    /**
     * Always counts the change as a user action for the ad manager.
     */
    public void navigateTo(Screen screen) {
        setScreen(screen, true);
    }

    /**
     * buttonContact decides whether the ad manager counts this change as a user action.
     */
    public void setScreen(Screen screen, boolean buttonContact) {
        // Stored first, because updateIcons and updateMenuVisibility below read it.
        currentScreen = screen;
        // Native ads refresh on every entry to DETAIL, including a move from DETAIL to DETAIL
        // again.
        if (screen == Screen.DETAIL) {
            activity.nativeAds.refresh();
        }

        // callback
        if (screen == Screen.LIST || screen == Screen.SEARCH) {
            // onScreenChanged fires only on a change between LIST and SEARCH. Going from LIST to
            // DETAIL and back to LIST fires nothing, because previousScreen stays LIST. Going from
            // LIST to SEARCH fires once and stores SEARCH.
            if (previousScreen != screen) {
                listener.onScreenChanged(screen);
                previousScreen = screen;
            }
        }

        // The auto-promo strip above the list shows on the list screen only.
        activity.autoPromoContainer.setVisibility(screen == Screen.LIST ? View.VISIBLE : View.GONE);
        // Icons are redrawn before the panels change. updateNavigation and updateAlarmCount then
        // run on every switch, whatever the screen.
        updateIcons();
        updateMenuVisibility();
        activity.updateNavigation();
        // Goes through activity.navigation, which assumes this instance is the one stored on the
        // activity.
        activity.navigation.updateAlarmCount();

        if (buttonContact) {
            activity.adManager.addAction();
        }
    }

    /**
     * Builds the Blinker only once, and later calls keep the existing one. Its callback draws the
     * back icon highlighted while active and normal otherwise, overriding what updateIcons chose.
     */
    public void bindAdsToggle() {
        if (blinker == null) {
            blinker = new Blinker(new Blinker.BlinkListener() {
                @Override
                public void onBlink(boolean isActive) {
                    if (isActive) {
                        backIcon.setImageResource(DrawableRes2.back_highlighted_icon);
                    } else {
                        backIcon.setImageResource(DrawableRes2.back_normal_icon);
                    }
                }
            });
        }
    }

    /**
     * After the blinker is stopped, updateIcons restores the back icon that matches currentScreen:
     * highlighted on DETAIL or EMISSION, normal elsewhere.
     */
    public void disposeAds() {
        if (blinker != null) {
            blinker.stop();
            blinker = null;
        }
        updateIcons();
    }

    /**
     * Counts up to two active items. An alarm plus a running timer gives "2", either one alone
     * gives "1", and none hides the badge.
     */
    public void updateAlarmCount() {
        int count = 0;
        if (activity.alarm.hasAlarm) {
            count++;
        }
        if (activity.player != null && activity.player.service != null && activity.player.service.isTimerRunning()) {
            count++;
        }

        alarmCountView.setText(String.valueOf(count));
        alarmCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
