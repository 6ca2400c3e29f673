/*
 * Runs the app's single main screen. onCreate opens the settings store, builds the radio and
 * podcast APIs and one holder object per page or panel, wires their listeners back into this
 * activity, and then starts the ad manager, billing, the shared player and messaging, in that
 * order. Screen changes go through NavigationPanel, and most actions end in updateNavigation,
 * which redraws the play button from RadioController's state and then calls refreshBanner to show
 * or hide the three banner rows. Playback starts in playRadio, and the player callbacks set in
 * setupPlayback feed buffering, errors and next/previous requests back into the same methods.
 * Several holders are built only on first use, so code that reads those fields checks them for
 * null first.
 */
package com.brivano.etatsunis;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import af.FullScreenAd;

import bf.PodcastApi;

import app.radios.list.RadioListAdapter;

import androidx.core.view.MenuProvider;

import ci.ColorRes;
import ci.DrawableRes2;
import ci.IdRes;
import ci.LayoutIds;
import ci.StringRes;

import com.google.firebase.messaging.FirebaseMessaging;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.PodcastEmission;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.PlaybackController;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.gcm.GcmInstanceIDListenerService;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import app.radio.PodcastEmissionLoader;

import app.ui.CategoryView;
import app.ui.LocationHolder;
import app.ui.PlayerButtons;
import app.ui.PlayerControls;
import app.ui.SearchBarHolder;

import app.ui.panels.NavigationPanel;
import app.ui.panels.TabSwitcher;

import app.remote.Analytics;
import app.remote.FontManager;
import app.remote.InAppBilling;
import app.remote.RatingHelper;

import fi.PromoView;

import app.ads.AdManager;
import ads.BaseAdAdapter;

import app.podcast.detail.CategoryListHolder;
import app.podcast.detail.AlarmEditHolder;
import app.podcast.detail.TermsHolder;
import app.podcast.detail.MenuHolder;
import app.podcast.detail.PodcastDetailHolder;
import app.podcast.detail.PodcastListHolder;
import app.podcast.detail.PodcastPlayerView;
import app.podcast.detail.PodcastUrlViewHolder;
import app.podcast.detail.PrivacyHolder;
import app.podcast.detail.RadioDetailHolder;
import app.podcast.detail.RadioFormViewHolder;
import app.podcast.detail.RadioListHolder;
import app.podcast.detail.TimerHolder;

import app.radio2.AdsGestionAppImpl;
import app.radio2.AutoPromoRecyclerAdapter;
import app.radio2.AdCountdownController;
import app.radio2.ProgressAnimator;
import app.radio2.PlayerServiceHolder;
import app.radio2.RadioController;
import app.radio2.RadioApi;
import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;

import app.player.AdNetwork;

import mf.CastManager;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import com.google.firebase.FirebaseApp;

/**
 * player, inApp, fullScreenAd, payDialog, ratingDialog and promoDialog are inherited from
 * MyMainActivity or above. This class assigns them in onCreate, setupPlayback and the
 * show...Dialog methods, and reads them throughout.
 */
public class MainActivity extends MyMainActivity {

    public NavigationPanel navigation;
    public TabSwitcher tabSwitcher;
    public SearchBarHolder searchBarHolder;
    public CategoryView categoryView;
    public RadioListHolder radioListHolder;
    public RadioSettings settings;
    public FontManager fontManager;
    public JsonDataNeedsPageAjoutRadio pageAjoutData;
    public RadioApi radioApi;
    public PodcastApi podcastApi;
    public LocationHolder locationHolder;
    public RadioController radioController;
    public RadioListAdapter radioAdapter;
    /**
     * Both pickers stay null until getCategoryPicker or getPodcastPicker first runs. onBackPressed
     * and onConfigurationChanged check the field first so that they do not build a picker just to
     * ask whether it is open.
     */
    CategoryListHolder categoryPicker;
    PodcastListHolder podcastPicker;
    public AdCountdownController nativeAds;
    /**
     * Snapshot of the launch count taken in onCreate. getLaunchCount reads settings again instead
     * of using this value.
     */
    int launchCount;
    public PlayerButtons playerButtons;
    /**
     * Buffering indicator for radios. onBuffering shows it, and resetPlayerState, onReady and the
     * above-70-percent branch hide it. updateNavigation decides whether it is active.
     */
    ProgressAnimator playbackBar;
    public PlayerControls playerControls;
    public RadioDetailHolder radioDetailHolder;
    public RadioFormViewHolder radioFormHolder;
    public PodcastUrlViewHolder podcastUrlHolder;
    public AlarmEditHolder alarmHolder;
    public PodcastDetailHolder podcastDetailHolder;
    public TimerHolder timerHolder;
    public PodcastPlayerView podcastPlayerView;
    /**
     * Holds at most one auto-promo panel, because showAutoPromo empties it before adding a new
     * one.
     */
    public LinearLayout autoPromoContainer;
    public AdsGestionAppImpl adManager;
    public MenuHolder menuHolder;
    public TermsHolder termsHolder;
    SwipeRefreshLayout swipeRefresh;
    public PrivacyHolder privacyHolder;
    public InputMethodManager inputMethodManager;
    /**
     * updateBannerVisibility always shows or hides the three banner rows together, never one
     * alone.
     */
    private LinearLayout topAdRow;
    private LinearLayout middleAdRow;
    private LinearLayout bottomAdRow;
    private RecyclerView recyclerView;
    /**
     * firstPromo also gates the banners through canShowBanner. Both promo views receive the same
     * campaign in onParamsLoaded.
     */
    public PromoView secondPromo;
    public PromoView firstPromo;

    /**
     * Loaded from settings in onCreate and kept public so other holders can reach it.
     */
    public ObjAlarm alarm = null;
    /**
     * Set when the ad manager asks for payment before inApp exists. InAppBilling's onReady
     * consumes and clears it.
     */
    boolean pendingPayment = false;

    /**
     * Runs the search again with the current field text and marks the category view as having a
     * selection only when that text is non-empty. For example, "jazz" searches "jazz" and sets
     * hasSelection to true, while an empty field searches "" and sets it to false. It also serves
     * as the pull-to-refresh handler.
     */
    public void refreshSearch() {
        radioAdapter.search(searchBarHolder.searchField.getText().toString());
        categoryView.hasSelection = !searchBarHolder.searchField.getText().toString().isEmpty();
    }

    /**
     * A new AutoPromoRecyclerAdapter is built on every call, and its view replaces whatever the
     * container held before.
     */
    public void showAutoPromo(ObjRecyclerViewAutoPromo autoPromo) {
        autoPromoContainer.removeAllViews();
        AutoPromoRecyclerAdapter pubPanel = new AutoPromoRecyclerAdapter(this, autoPromo);
        autoPromoContainer.addView(pubPanel.getView());
    }

    @Override
    public void playRadio(EmissionOuRadio emissionOuRadio) {
        // Starts an item. It logs an analytics event for the item's kind, resets the player,
        // records the item in RadioController and the list adapter, and hands the converted stream
        // to the shared player.
        try {
            if (emissionOuRadio.getEmission() != null) // PODCAST TYPE
            {
                Analytics.logEvent("play_podcast");
            } else { // RADIO TYPE
                Analytics.logEvent("play_radio");
            }
            Log.d("MY_DEBUG", "playRadio=" + emissionOuRadio);
            // Must run before setEmission and updateSelection. resetPlayerState stops the player
            // and sets the adapter selection to an empty EmissionOuRadio, so calling it afterwards
            // would wipe the new choice.
            resetPlayerState(true);
            radioController.setEmission(emissionOuRadio);
            radioAdapter.updateSelection(emissionOuRadio);
            // Only the radios tab jumps to the DETAIL screen. In the podcasts tab the current
            // screen is left as it is.
            if (tabSwitcher.getMode() == TabSwitcher.TabMode.radios)
                navigation.navigateTo(NavigationPanel.Screen.DETAIL);
            player.play(emissionOuRadio.getRadioOuEmissionConverted());
        } catch (Exception ex) {
            radioController.showRadioList();
            ex.printStackTrace();
        }
        radioAdapter.notifyDataSetChanged();
        updateNavigation();
    }

    /**
     * Acts as the play/pause handler. In any state other than 2 or 3 the player is stopped and
     * reset. In state 2 or 3 the current item is played again, and the screen is set to its player
     * page without going through navigateTo.
     */
    public void playCurrent() {
        EmissionOuRadio emissionOuRadio = radioController.getEmission();
        int playerState = radioController.getState();
        if (playerState != 2 && playerState != 3) {
            resetPlayerState(true);
        } else {
            try {
                playRadio(emissionOuRadio);
                // The emission is read again after playRadio. Podcast items land on EMISSION and
                // radios on DETAIL.
                if (radioController.getEmission().getEmission() != null) // PODCAST TYPE
                    navigation.setScreen(NavigationPanel.Screen.EMISSION, false);
                else
                    navigation.setScreen(NavigationPanel.Screen.DETAIL, false);
            } catch (Exception ex) {
                radioController.showRadioList();
                ex.printStackTrace();
            }
        }
    }

    /** Plays the current radio again, on its streams as they are now, whether it was playing or not. */
    public void refreshCurrentRadio() {
        playRadio(radioController.getEmission());
    }

    public void openPlayerScreen() {
        // An item without an id means nothing has been chosen yet, so the list is shown instead of
        // a player page. Both the OPEN_PLAYER intent and the navigation player button come through
        // here.
        if (radioController.getEmission().hasId()) {
            if (radioController.getEmission().getEmission() != null) // PODCAST TYPE
                navigation.navigateTo(NavigationPanel.Screen.EMISSION);
            else
                navigation.navigateTo(NavigationPanel.Screen.DETAIL);
            updateNavigation();
        } else {
            showListScreen();
        }
    }

    public void showListScreen() {
        navigation.navigateTo(NavigationPanel.Screen.LIST);
        updateNavigation();
        // isListScreen is read after navigateTo, so the adapter receives the layout for the screen
        // that was just set.
        radioAdapter.refreshLayout(isListScreen());
    }

    /**
     * Built on first call and reused afterwards. onCategoryPicked reads the field directly, and
     * the field is already assigned by the time the listener can fire.
     */
    public CategoryListHolder getCategoryPicker() {
        if (categoryPicker == null) {
            categoryPicker = new CategoryListHolder(findViewById(IdRes.categoryPickerLayout), this);
            categoryPicker.setListener(this::onCategoryPicked);
        }
        return categoryPicker;
    }

    /**
     * Same lazy pattern as getCategoryPicker, for podcast categories.
     */
    public PodcastListHolder getPodcastPicker() {
        if (podcastPicker == null) {
            podcastPicker = new PodcastListHolder(findViewById(IdRes.podcastPickerLayout), this);
            podcastPicker.setListener(this::onPodcastPicked);
        }
        return podcastPicker;
    }

    /**
     * Built on first call from the radio list page view and reused afterwards.
     */
    public RadioListHolder getRadioListHolder() {
        if (radioListHolder == null) {
            radioListHolder = new RadioListHolder(findViewById(IdRes.radioListPage), this);
        }
        return radioListHolder;
    }

    public void setupRecyclerView() {
        recyclerView.setAdapter(radioAdapter);
        // The column count is parsed from a string resource, so a value of "2" gives two columns,
        // and a non-numeric value throws NumberFormatException. onConfigurationChanged repeats
        // this parse, so a resource that differs by configuration gives a new count on rotation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(StringRes.gridColumns))));
    }

    private boolean isListScreen() {
        return navigation.getCurrentScreen() == NavigationPanel.Screen.LIST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = new RadioSettings(new RadioDatabaseHelper(this).getDatabase());
        Log.i("DEBUG_8", " AppCompatDelegate.getDefaultNightMode()=" + AppCompatDelegate.getDefaultNightMode());
        try {
            Log.d("DEBUG_8", "Manually instantiating WebView to avoid night mode issue.");
            // Any exception is only logged, so startup continues without this step.
            new WebView(this);
        } catch (Exception ex) {
            Log.e("DEBUG_8", "Got exception while trying to instantiate WebView to avoid night mode issue. Ignoring problem.", ex);
        }
        // The mode is set both for this activity's delegate and as the process default, and
        // applyDayNight then applies it before the layout is inflated.
        if (settings.isNightMode()) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // The light status bar flag is set only in day mode and only on API level
            // VANILLA_ICE_CREAM and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        getDelegate().applyDayNight();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        settings.isNightMode();
        Analytics.init(this, "", "");
        fontManager = new FontManager(getAssets());
        // jsonData is read once here and passed to RadioController below. firstPromo later reads
        // the liked count from settings again.
        JsonData jsonData = settings.getJsonData();
        pageAjoutData = settings.getPageData();
        alarm = settings.getAlarm();
        radioApi = new RadioApi(this, getString(StringRes.appCode), settings.getDeviceId(this));
        // podcastApi is built with a UUID taken from settings, the podcast API URL and the same
        // country code that RadioController and the adapter receive.
        podcastApi = new PodcastApi(this, settings.getOrCreateUuid(this), getString(StringRes.podcastApiUrl), getString(StringRes.countryCode));

        topAdRow = (LinearLayout) findViewById(IdRes.bannerTop);
        middleAdRow = (LinearLayout) findViewById(IdRes.bannerMiddle);
        bottomAdRow = (LinearLayout) findViewById(IdRes.bannerBottom);
        autoPromoContainer = (LinearLayout) findViewById(IdRes.autoPromoLayout);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard from opening by itself when the activity starts, even though the
        // search field exists on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        navigation = new NavigationPanel(findViewById(IdRes.navigationLayout), this);
        tabSwitcher = new TabSwitcher(findViewById(IdRes.tabLayout), this);
        recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);
        searchBarHolder = new SearchBarHolder(findViewById(IdRes.searchBarLayout), this);
        playbackBar = new ProgressAnimator(findViewById(IdRes.playbackBarLayout), IdRes.playbackBarContent);
        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);
        swipeRefresh.setColorSchemeResources(
                ColorRes.primary,
                ColorRes.accent,
                ColorRes.secondary,
                ColorRes.highlight);
        // The swipe spinner is switched on before the first load. The same view is handed to
        // RadioListAdapter below.
        swipeRefresh.setRefreshing(true);
        menuHolder = new MenuHolder(this, findViewById(IdRes.menuLayout));
        // Hidden until onParamsLoaded decides, from the cached and the fresh parameters, whether
        // the remove-ads offer applies.
        menuHolder.removeAdsButton.setVisibility(View.GONE);
        nativeAds = new AdCountdownController(this, findViewById(IdRes.nativeAdLayout), findViewById(IdRes.nativeAdContainer), findViewById(IdRes.nativeAdTitle), findViewById(IdRes.nativeAdFlipper));
        playerControls = new PlayerControls(findViewById(IdRes.playerControlsLayout), this, findViewById(IdRes.playerControlsOverlay));
        // The player controls' callback opens the MAJ_FLUX screen and redraws the navigation.
        playerControls.setListener(() -> showFluxUpdate());
        playerButtons = new PlayerButtons(findViewById(IdRes.playerButtonsLayout), this);
        // All three buttons close the popup or redraw the navigation after acting. Favorite
        // rebinds the detail page so its state matches the new like.
        playerButtons.setListener(new PlayerButtons.PlayerButtonsListener() {
            @Override
            public void onFavorite() {
                toggleFavoriteRadio();
                radioDetailHolder.bindRadio();
                radioController.closePopup();
            }

            @Override
            public void onPlayPause() {
                playCurrent();
                updateNavigation();
                radioController.closePopup();
            }

            @Override
            public void onClose() {
                resetPlayerState(true);
                // Empty search text returns to the full list. Otherwise the search results are
                // shown, which is the same rule the back button applies from DETAIL.
                if (searchBarHolder.searchField.getText().toString().equals("")) {
                    navigation.navigateTo(NavigationPanel.Screen.LIST);
                } else
                    navigation.navigateTo(NavigationPanel.Screen.SEARCH);
                updateNavigation();
            }
        });
        radioDetailHolder = new RadioDetailHolder(findViewById(IdRes.radioDetailPage), this);
        radioFormHolder = new RadioFormViewHolder(findViewById(IdRes.radioFormPage), this);
        podcastUrlHolder = new PodcastUrlViewHolder(findViewById(IdRes.podcastUrlPage), this);
        alarmHolder = new AlarmEditHolder(findViewById(IdRes.emissionsPage), this);

        timerHolder = new TimerHolder(findViewById(IdRes.timerPage), fontManager.getRegularTypeface(), fontManager.getBoldTypeface(), this);
        // This callback runs on returning from the timer screen. A positive value such as 30
        // starts a 30-minute timer in the player service, and zero or a negative value starts
        // nothing. Either way the user is taken back to the current item's player page, or, with
        // no current item, a tap on the navigation list button is simulated.
        timerHolder.setListener(new TimerHolder.TimerListener() {
            @Override
            public void onTimerSet(int minutes) { // BACK FROM TIMER SCREEN
                if (minutes > 0)
                    player.service.startTimer(minutes);
                if (radioController.getEmission().hasId()) {
                    if (radioController.getEmission().getEmission() != null) // PODCAST TYPE
                        navigation.navigateTo(NavigationPanel.Screen.EMISSION);
                    else
                        navigation.navigateTo(NavigationPanel.Screen.DETAIL);
                    updateNavigation();
                } else {
                    navigation.listButton.performClick();
                }
            }

            @Override
            public void onCancel() {
                // Cancels the service timer without changing the screen.
                player.service.cancelTimer();
            }
        });
        locationHolder = new LocationHolder(findViewById(IdRes.locationPage), this, findViewById(IdRes.locationPermissionLayout), findViewById(IdRes.locationResultLayout));
        categoryView = new CategoryView(findViewById(IdRes.categoryLayout), this);
        // Both callbacks target the podcast picker in the podcasts tab and the category picker
        // otherwise. onOpen toggles the picker, and onClose calls setOpen(true). Either getter
        // builds the picker on first use.
        categoryView.setListener(new CategoryView.CategoryViewListener() {
            @Override
            public void onOpen() {
                if (tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts)
                    getPodcastPicker().toggle();
                else
                    getCategoryPicker().toggle();
            }

            @Override
            public void onClose() {
                if (tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts)
                    getPodcastPicker().setOpen(true);
                else
                    getCategoryPicker().setOpen(true);
            }
        });
        // Starts the controls with empty texts and the non-paused flag until the first metadata
        // arrives.
        playerControls.update("", "", false);
        launchCount = settings.getLaunchCount();

        // Page data from the controller is routed to onDataReady, which uses radioFormHolder, so
        // that holder is built a few lines earlier.
        radioController = new RadioController(pageData -> onDataReady(pageData),
                this, getString(StringRes.countryCode), getString(StringRes.appCode), jsonData, pageAjoutData);

        // The adapter starts from the cached ad parameters. Its listener is set below before
        // reload, so the first onDataLoaded is delivered here.
        radioAdapter = new RadioListAdapter(this, settings, settings.getCachedParams(), getString(StringRes.appCode), getString(StringRes.countryCode), swipeRefresh, findViewById(IdRes.listProgress), findViewById(IdRes.listEmptyImage), recyclerView, findViewById(IdRes.listEmptyText), false);
        radioAdapter.setPortrait(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        firstPromo = new PromoView(this, findViewById(IdRes.promoLayout), false);
        secondPromo = new PromoView(this, findViewById(IdRes.promoOverlayLayout), true);
        firstPromo.setLikedCount(settings.getJsonData().NB_RADIOS_LIKED);

        privacyHolder = new PrivacyHolder(this, findViewById(IdRes.privacyPage), fontManager.getRegularTypeface(), fontManager.getBoldTypeface(), radioApi);
        termsHolder = new TermsHolder(this, findViewById(IdRes.listPage), fontManager.getRegularTypeface(), fontManager.getBoldTypeface(), radioApi);
        // onDataLoaded copies the liked count and refreshes the current emission in the
        // controller. It then rebinds the detail page and redraws the navigation.
        radioAdapter.setListener(new RadioListAdapter.RadioListener() {
            @Override
            public void onDataLoaded(JsonData jsonData) {
                if (radioController != null) {
                    radioController.setLikeCount(jsonData.NB_RADIOS_LIKED);
                    radioController.refreshEmission(jsonData);
                }
                radioDetailHolder.bindRadio();
                updateNavigation();
            }

            @Override
            public void onRadioSelected(UneRadio uneRadio) {
                // A tap on a radio's select action toggles its like, then refreshes the list and
                // the navigation.
                radioController.toggleLike(uneRadio);
                radioAdapter.notifyDataSetChanged();
                updateNavigation();
            }

            @Override
            public void onPodcastSelected(Podcast podcast) {
                showPodcast(podcast);
            }

            @Override
            public void onRadioInfo(UneRadio uneRadio) {
                inputMethodManager.hideSoftInputFromWindow(searchBarHolder.searchField.getWindowToken(), 0);
                // Ad entries in the list are ignored here, apart from the keyboard being hidden.
                if (!uneRadio.isAd()) {
                    int playerState = radioController.getState();
                    // Si SELECTIONNE
                    if ((playerState == 2 || playerState == 3) || !radioController.getEmission().isThis(uneRadio)) {
                        playRadio(uneRadio.toPodcastOuRadio());
                    } else {
                        resetPlayerState(true);
                        radioController.closePopup();
                    }
                }
            }
        });
        // The first load is requested only after the listener is attached, so its results reach
        // onDataLoaded.
        radioAdapter.reload();
        navigation.setListener(new NavigationPanel.NavigationCallback() {
            @Override
            public void onListPressed() {
                showListScreen();
            }

            @Override
            public void onSearchPressed() {
                searchBarHolder.searchField.requestFocus();
                updateNavigation();
            }

            @Override
            public void onPlayerPressed() {
                openPlayerScreen();
            }

            // Both LIST and SEARCH turn the favorites filter off. LIST also clears every filter
            // and the search text, while SEARCH reapplies the text still in the field. Any screen
            // then refreshes the adapter layout.
            @Override
            public void onScreenChanged(NavigationPanel.Screen screen) {
                if (screen == NavigationPanel.Screen.LIST) {
                    radioAdapter.setFavoriteFilter(false);
                    clearFilters();
                } else if (screen == NavigationPanel.Screen.SEARCH) {
                    radioAdapter.setFavoriteFilter(false);
                    radioAdapter.search(searchBarHolder.searchField.getText().toString());
                }
                radioAdapter.refreshLayout(isListScreen());
            }
        });
        if (!settings.getSearchQuery().equals(""))
            navigation.setScreen(NavigationPanel.Screen.SEARCH, false);
        // Pull-to-refresh runs the search again with the current text rather than forcing a full
        // reload.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.this.refreshSearch();
            }
        });

        setupRecyclerView();
        // Set without the animated navigateTo path, followed by a first navigation redraw.
        navigation.setScreen(NavigationPanel.Screen.LIST, false);
        updateNavigation();
        // Banners are hidden while the keyboard is open, so every keyboard change recomputes them.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                MainActivity.this.refreshBanner();
            }
        });

        // The ad manager receives its own FontManager, the settings and the gestion API URL. Its
        // listener callbacks drive promos, native ads, banners, payment, rating and consent for
        // the activity.
        adManager = new AdsGestionAppImpl(getApplication(), this, settings.getDeviceId(this), false, getString(StringRes.gestionApiUrl),
                settings, new FontManager(getAssets()), new AdManager.Listener() {

            @Override
            public void onNativeReady() {
                nativeAds.refresh();
            }

            @Override
            public void onAdRemoved(ObjRecyclerViewAbstract objAbstract) {
            }

            @Override
            public void onAdLoaded(ObjRecyclerViewAbstract objAbstract) {
                // Item type 102 is handled as an auto-promo. It is shown in the container and also
                // added to the list. Every other type updates the list's ads.
                if (objAbstract.itemType() == 102) {
                    showAutoPromo((ObjRecyclerViewAutoPromo) objAbstract);
                    radioAdapter.addAutoPromo(objAbstract);
                } else {
                    radioAdapter.updateAds(adManager.getParams(), adManager);
                    // A type 120 item is offered to the native ad view, with the base and ad
                    // durations from the params, only when NATIVE_IN_VIEW is on. If show returns
                    // false, the list updates its ads again.
                    if (adManager.getParams().NATIVE_IN_VIEW && objAbstract.itemType() == 120) {
                        if (!nativeAds.show(objAbstract, adManager.getParams().getNATIVE_IN_VIEW_DUREE_BASE(), adManager.getParams().getNATIVE_IN_VIEW_DUREE_AD()))
                            radioAdapter.updateAds(adManager.getParams(), adManager);
                    } else
                        radioAdapter.updateAds(adManager.getParams(), adManager);
                }
                // Each loaded ad can change which screen shows a native ad, so the banner rows are
                // recomputed.
                refreshBanner();
            }

            @Override
            public void onPayRequested() {
                // Billing may not exist yet. In that case the request is remembered and replayed
                // from InAppBilling's onReady.
                if (inApp != null)
                    showPayDialog(true);
                else
                    pendingPayment = true;
            }

            @Override
            public void onParamsLoaded(ParamGestionApp paramGestionApp) {
                // The cached params can show the remove-ads button, but the fresh params below
                // decide the final state. For example, cached REMOVE_ADS true with fresh false
                // makes the button visible and then hides it again.
                if (!settings.hasAdsRemoved() && settings.getCachedParams().REMOVE_ADS) {
                    menuHolder.removeAdsButton.setVisibility(View.VISIBLE);
                }
                // When ads can be removed and have not been, the pay button replaces the favorite
                // button. Otherwise the favorite button returns and both offers are hidden.
                if (!settings.hasAdsRemoved() && paramGestionApp.REMOVE_ADS) {
                    menuHolder.removeAdsButton.setVisibility(View.VISIBLE);
                    playerButtons.payButton.setVisibility(View.VISIBLE);
                    playerButtons.favoriteButton.setVisibility(View.GONE);
                    playerControls.visible = true;
                } else {
                    menuHolder.removeAdsButton.setVisibility(View.GONE);
                    playerButtons.payButton.setVisibility(View.GONE);
                    playerButtons.favoriteButton.setVisibility(View.VISIBLE);
                }
                playerButtons.refresh();
                if (paramGestionApp.LINK_ALL_APPS_ALLOWED)
                    menuHolder.showAllApps();
                // A podcast campaign in the params feeds both promo views and the menu with the
                // same object.
                if (paramGestionApp.autopromo_popup_podcast != null) {
                    firstPromo.setCampaign(paramGestionApp.autopromo_popup_podcast);
                    secondPromo.setCampaign(paramGestionApp.autopromo_popup_podcast);
                    menuHolder.setPromo(paramGestionApp.autopromo_popup_podcast);
                }
                refreshBanner();
                inApp.setParams(paramGestionApp);
            }

            @Override
            public void onPromoPopup(Campagne campagne) {
                showPromoPopup(campagne);
            }

            @Override
            public void onInterstitial(boolean forceInterstitielle) {
            }

            @Override
            public void onRatingRequested() {
                showRatingDialog(false);
            }

            @Override
            public void onConsentRequested() {
                showConsentForm();
            }

            @Override
            public void onClickNative() {
            }
        }, null, new AdNetwork.ConsentListener() {
            @Override
            public void onFinished() {
                onConsentDone();
            }

        });
        // The listener is fully set before start. fullScreenAd is read from the manager's
        // interstitial after start, and updateBannerVisibility checks whether it is showing.
        adManager.start();
        fullScreenAd = adManager.interstitial;

        // onReady replays a deferred payment request once and then clears the flag. onAdsRemoved
        // stores the purchase, turns off the ad manager, strips ads from the list and hides the
        // offer. onAdsReactivated only stores the flag.
        inApp = new InAppBilling(this, new InAppBilling.InAppListener() {
            @Override
            public void onReady() {
                if (pendingPayment)
                    showPayDialog(true);
                pendingPayment = false;

            }

            @Override
            public void onAdsRemoved() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                settings.setAdsRemoved(true);
                if (adManager != null)
                    adManager.disableAds();
                radioAdapter.removeAds();
                menuHolder.removeAdsButton.setVisibility(View.GONE);
            }

            @Override
            public void onAdsReactivated() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.reactiveAds");
                settings.setAdsRemoved(false);
            }
        });

        // setupPlayback needs radioDetailHolder's cast button, so it runs after the holders exist.
        // The launch intent is then handled as onNewIntent would handle it.
        setupPlayback();
        handleIntent(getIntent());
        initMessaging();

        // The consent view is shown only when neither AdManager nor the stored settings record
        // consent.
        boolean needsConsent = !AdManager.isConsentGiven(this) && !settings.isConsentAccepted();
        if (needsConsent)
            showConsent(IdRes.adConsentLayout);
        radioDetailHolder.registerImagePicker(this);
    }

    public void setupPlayback() {
        // The player is a shared instance from PlayerServiceHolder, and this activity replaces its
        // cast and playback listeners on every call.
        player = PlayerServiceHolder.getInstance(this);
        player.setupCast(radioDetailHolder.castButton, new CastManager.CastListener() {
            @Override
            public void onVolumeChanged(double vol) {
                // The cast volume arrives as a double and is cut to an int for the bar, so 37.8
                // becomes 37.
                playerControls.volumeBar.setProgress((int) vol);
            }

            @Override
            public void onSessionEnded(boolean isPlaying) {
                // The state is reset unless the session is still casting and still playing. When
                // not casting it always resets, and when casting but not playing it also resets.
                if (!player.isCasting() || !isPlaying) // Si Stop normal
                {
                    resetPlayerState(true);
                }
            }

            @Override
            public void onConnectionChanged(boolean isConnected) {
                // Shows the detail layout and, when the podcast view exists, its cast container,
                // only while a cast device is connected.
                radioDetailHolder.mainLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
                if (podcastPlayerView != null)
                    podcastPlayerView.castContainer.setVisibility(isConnected ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCastingChanged(boolean isCasting) {

            }
        });
        player.setPlaybackListener(new PlaybackController.PlaybackListener() {
            @Override
            public void onBuffering(int percent) {
                // In states 2 and 0 buffering updates only hide the indicators. In any other
                // state, progress above 70 percent counts as ready. For example, 85 resets the
                // state and hides the indicators, while 40 shows the radio bar or the podcast
                // loading view and keeps the controller buffering.
                if (radioController.getState() == 2 || radioController.getState() == 0) {
                    if (playbackBar.isShown()) {
                        playbackBar.hide();
                        if (podcastPlayerView != null)
                            podcastPlayerView.loadingView.setVisibility(View.GONE);
                    }
                } else {
                    if (percent > 70) {
                        radioController.resetState();
                        playbackBar.hide();
                        if (podcastPlayerView != null)
                            podcastPlayerView.loadingView.setVisibility(View.GONE);
                    } else {
                        if (radioController.getEmission().getRadio() != null)
                            playbackBar.show();
                        else if (podcastPlayerView != null)
                            podcastPlayerView.loadingView.setVisibility(View.VISIBLE);
                        // A null emission keeps the current one (RadioController.setEmission) and
                        // only moves the controller to state 1 while buffering.
                        radioController.setEmission(null);
                    }
                    updateNavigation();
                }
            }

            @Override
            public void onMetadata(String radioName, boolean isPause) {
                // With no current emission the item text is empty, while the stream's own name is
                // still shown.
                playerControls.update(radioController.getEmission() == null ? "" : radioController.getEmission().toString(), radioName, isPause);
            }

            @Override
            public void onTimerTick(int minutes) {
                // Each tick shows the minutes left on the timer page and updates the alarm count
                // in the navigation bar.
                timerHolder.showRemaining(minutes);
                navigation.updateAlarmCount();
            }

            @Override
            public void onFinished(String radioName, boolean finished) {
                if (finished) {
                    // Passes false, so the player is not told to stop again from here. The same
                    // holds for onError and onStop.
                    resetPlayerState(false);
                }
            }

            @Override
            public void onError() {
                resetPlayerState(false);
            }

            @Override
            public void onTitle(String name) {

            }

            @Override
            public void onReady() {
                // Playback is ready, so the controller state is reset, both loading indicators are
                // hidden and the play button is redrawn.
                radioController.resetState();
                playbackBar.hide();
                if (podcastPlayerView != null)
                    podcastPlayerView.loadingView.setVisibility(View.GONE);
                updateNavigation();
            }

            @Override
            public void onStarted(String radioName) {
            }

            @Override
            public void onStop() { // Si Stop normal
                resetPlayerState(false);
            }

            @Override
            public void onPrepared() {
                // Once the stream is prepared, the controller decides what happens next.
                radioController.resolveNextStep();
            }

            @Override
            public void onNext() {
                try {
                    // The adapter supplies the next entry. Podcast episodes open on the emission
                    // screen, and radios start through playRadio. Any exception, such as a null
                    // entry, is printed and ignored.
                    EmissionOuRadio emissionOuRadio = radioAdapter.getNextEmission();
                    if (emissionOuRadio.getEmission() != null) // PODCAST TYPE
                        showEmission(emissionOuRadio.getEmission());
                    else
                        playRadio(emissionOuRadio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPlayRequest(String radioName) {
                try {
                    // Plays the radio the adapter finds by name. A lookup that fails or throws is
                    // printed and ignored.
                    playRadio(radioAdapter.findRadioByName(radioName));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onProgress(long currentDuration, long totalDuration) {
            }

            @Override
            public void onPrevious() {
                try {
                    // Mirror of onNext using the adapter's previous entry.
                    EmissionOuRadio emissionOuRadio = radioAdapter.getPreviousEmission();
                    if (emissionOuRadio.getEmission() != null) // PODCAST TYPE
                        showEmission(emissionOuRadio.getEmission());
                    else
                        playRadio(emissionOuRadio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRadioRestored(UneRadio uneRadio) {
                // When the service reports a restored radio, the controller is reset and takes the
                // adapter's matching entry only if it holds no emission. The matching player
                // screen is shown, the selection is synced, and the interstitial is reloaded when
                // one exists.
                radioController.resetToStart();
                radioController.setEmissionIfEmpty(radioAdapter.selectEmission(uneRadio.toPodcastOuRadio()));
                if (radioController.getEmission() != null && radioController.getEmission().getEmission() != null) // PODCAST TYPE
                    navigation.navigateTo(NavigationPanel.Screen.EMISSION);
                else
                    navigation.navigateTo(NavigationPanel.Screen.DETAIL);
                updateNavigation();
                radioAdapter.updateSelection(radioController.getEmission());
                radioController.resolveNextStep();
                if (adManager != null && adManager.interstitial != null)
                    adManager.interstitial.reload();
            }
        });
    }

    private void resetPlayerState(boolean stop) {
        // Clears the selection, hides both loading indicators and redraws the list and navigation.
        // The player is stopped only when stop is true. User actions and cast session ends pass
        // true, and the playback callbacks onFinished, onError and onStop pass false.
        navigation.disposeAds();
        radioAdapter.updateSelection(new EmissionOuRadio());
        if (stop)
            player.stop();
        radioController.showSearch();
        playbackBar.hide();
        if (podcastPlayerView != null)
            podcastPlayerView.loadingView.setVisibility(View.GONE);
        radioAdapter.notifyDataSetChanged();
        updateNavigation();
    }

    /**
     * Banners need all of the following: no keyboard, not landscape, the promo allowing it and no
     * full-screen ad showing. They must also be allowed on the current screen. For example, on
     * LIST with BANNER_SOUS_LIST false they stay hidden, while on DETAIL with no native ad shown
     * they appear. Nothing changes while adManager is null, and exceptions are printed.
     */
    public void updateBannerVisibility(int orientation, boolean isKeyboardVisible) {
        try {
            if (adManager != null) {
                boolean showBanner = !isKeyboardVisible && orientation != Configuration.ORIENTATION_LANDSCAPE && firstPromo.canShowBanner() && !(fullScreenAd != null && fullScreenAd.isShowing());
                if (showBanner) {
                    boolean bannerAllowed = false;
                    if (adManager.getParams().BANNER_SOUS_LIST && navigation.getCurrentScreen() == NavigationPanel.Screen.LIST) {
                        bannerAllowed = true;
                    }
                    // on the player screens the banner only shows while no native ad is displayed
                    if ((navigation.getCurrentScreen() == NavigationPanel.Screen.DETAIL || navigation.getCurrentScreen() == NavigationPanel.Screen.EMISSION) && !nativeAds.isNativeShown()) {
                        bannerAllowed = true;
                    }
                    showBanner = bannerAllowed;
                }

                if (showBanner) {
                    topAdRow.setVisibility(View.VISIBLE);
                    bottomAdRow.setVisibility(View.VISIBLE);
                    middleAdRow.setVisibility(View.VISIBLE);
                } else {
                    topAdRow.setVisibility(View.GONE);
                    bottomAdRow.setVisibility(View.GONE);
                    middleAdRow.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateNavigation() {
        // States 2 and 3 show the pause icon, set the podcast controls to their non-play form and
        // dispose the navigation ads. Every other state shows the play icon and binds the ads
        // toggle.
        int playerState = radioController.getState();
        if (playerState == 2 || playerState == 3) {
            playerButtons.playButton.setImageResource(DrawableRes2.iconPause);
            if (podcastPlayerView != null)
                podcastPlayerView.playerControls.showPlay(false);
            navigation.disposeAds();
        } else {
            playerButtons.playButton.setImageResource(DrawableRes2.iconPlay);
            if (podcastPlayerView != null)
                podcastPlayerView.playerControls.showPlay(true);
            navigation.bindAdsToggle();
        }
        // The buffering bar is active only for an item with an id, on DETAIL or EMISSION, in state
        // 1. The banner rows are recomputed after every navigation redraw.
        playbackBar.setActive(radioController.getEmission().hasId() && (navigation.getCurrentScreen().equals(NavigationPanel.Screen.DETAIL) || navigation.getCurrentScreen().equals(NavigationPanel.Screen.EMISSION)) && playerState == 1);
        refreshBanner();
    }

    private void initMessaging() {
        // Registers the instance-ID listener service, initialises Firebase before the messaging
        // instance is requested, and passes a successful token to onTokenReceived. Any exception
        // is printed and startup continues.
        try {
            GcmInstanceIDListenerService instanceIdService = new GcmInstanceIDListenerService();
            instanceIdService.register(this);
            FirebaseApp.initializeApp(this);
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(instanceIdService::onTokenReceived);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("MY_DEBUG", "onNewIntent");
        // The intent is handled first, and setIntent then makes later getIntent calls return this
        // newest intent.
        handleIntent(intent);
        setIntent(intent);
    }

    boolean handleIntent(Intent intent) {
        Log.i("MY_DEBUG", "checkIntent intent.getAction = " + intent.getAction());
        // The OPEN_PLAYER action opens the player page. Otherwise only extras matter. Empty extras
        // and type OPEN_PAGE_DOWNLOADED are ignored, NEW_EMISSION loads an episode by podcast and
        // emission id (empty strings when missing), and PLAYING does nothing. The method returns
        // false on every path.
        if (intent.getAction() != null && intent.getAction().equals("OPEN_PLAYER")) {
            openPlayerScreen();
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.i("MY_DEBUG", "bundle != null");
                Log.i("MY_DEBUG", "bundle.getInt(\"NOTIF\")=" + bundle.getInt("NOTIF"));
                Log.i("MY_DEBUG", "bundle.getInt(\"TYPE\")=" + bundle.getString("TYPE", ""));
                if (!bundle.isEmpty() && !bundle.getString("TYPE", "").equals("OPEN_PAGE_DOWNLOADED")) {
                    if (bundle.getString("TYPE", "").equals("NEW_EMISSION")) {
                        PodcastEmissionLoader emissionLoader = new PodcastEmissionLoader(podcastApi, bundle.getString("ID_PODCAST", ""), bundle.getString("ID_EMISSION", ""));
                        emissionLoader.setListener(new PodcastEmissionLoader.PodcastEmissionListener() {
                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onPodcastEmissionLoaded(PodcastEmission podcastEmission) {
                                // Both parts must be present. PODCAST is shown first and then
                                // EMISSION, so the back button from the episode returns to its
                                // podcast.
                                if (podcastEmission.podcast != null && podcastEmission.emission != null) {
                                    if (podcastDetailHolder == null)
                                        podcastDetailHolder = new PodcastDetailHolder(findViewById(IdRes.podcastPage), MainActivity.this, podcastEmission.podcast);
                                    else
                                        podcastDetailHolder.setPodcast(podcastEmission.podcast);
                                    navigation.navigateTo(NavigationPanel.Screen.PODCAST);
                                    Emission emission = podcastEmission.emission;
                                    // showEmission reads the podcast from the emission, so the
                                    // link is set before the call.
                                    emission.podcast = podcastEmission.podcast;
                                    showEmission(emission);
                                }
                            }
                        });
                        emissionLoader.loadPodcastEmission();
                    } else if (bundle.getString("TYPE", "").equals("PLAYING")) {
                    }
                }
                return false;
            } else {
                Log.i("MY_DEBUG", "bundle == null");
            }
        }
        return false;
    }


    public void toggleFavoriteRadio() {
        // Only radios can be favorited here. A podcast item, whose getRadio is null, leaves
        // everything unchanged.
        if (radioController.getEmission().getRadio() != null) {
            radioController.toggleLike(radioController.getEmission().getRadio());
            radioAdapter.notifyDataSetChanged();
            updateNavigation();
        }
    }

    public void showPodcast(Podcast podcast) {
        // The detail holder is built once and given new podcasts afterwards.
        inputMethodManager.hideSoftInputFromWindow(searchBarHolder.searchField.getWindowToken(), 0);
        if (podcastDetailHolder == null)
            podcastDetailHolder = new PodcastDetailHolder(findViewById(IdRes.podcastPage), this, podcast);
        else
            podcastDetailHolder.setPodcast(podcast);
        navigation.navigateTo(NavigationPanel.Screen.PODCAST);
    }

    public void showEmission(Emission emission) {
        // On first use the view is built with the podcast and emission and then given them again
        // through setPodcast, just as it is on every later call.
        if (podcastPlayerView == null)
            podcastPlayerView = new PodcastPlayerView(findViewById(IdRes.emissionPage), this, emission.podcast, emission);
        podcastPlayerView.setPodcast(emission.podcast, emission);
        navigation.navigateTo(NavigationPanel.Screen.EMISSION);
    }

    private void onCategoryPicked(Categorie categorie) {
        // The loader receives the picker adapter's selected entry, not the argument, before the
        // list reloads and the banners are recomputed.
        categoryPicker.setOpen(false);
        categoryView.setCategory(categorie);
        if (radioAdapter != null) {
            radioAdapter.radioLoader.setCategory(categoryPicker.adapter.selected);
            radioAdapter.reload();
            refreshBanner();
        }
    }

    private void onPodcastPicked(CategoriePodcast categoriePodcast) {
        // Same flow as onCategoryPicked, for the podcast loader.
        podcastPicker.setOpen(false);
        categoryView.setPodcastCategory(categoriePodcast);
        if (radioAdapter != null) {
            radioAdapter.podcastLoader.setCategory(getPodcastPicker().adapter.selected);
            radioAdapter.reload();
            refreshBanner();
        }
    }

    private void showFluxUpdate() {
        navigation.navigateTo(NavigationPanel.Screen.MAJ_FLUX);
        updateNavigation();
    }

    public void clearFilters() {
        /** Clears all the filters and the search. **/
        getPodcastPicker().adapter.selected = new CategoriePodcast();
        // The getters build both pickers if needed, so this can run before either was opened.
        // Fresh empty Categorie and CategoriePodcast objects stand for "no filter" in the loaders.
        getCategoryPicker().adapter.selected = new Categorie();
        searchBarHolder.searchField.setText("");
        radioAdapter.radioLoader.setCategory(getCategoryPicker().adapter.selected);
        radioAdapter.podcastLoader.setCategory(getPodcastPicker().adapter.selected);
        radioAdapter.search("");
        inputMethodManager.hideSoftInputFromWindow(searchBarHolder.searchField.getWindowToken(), 0);
        // The category label is reset to the default all-categories entry and then hidden.
        categoryView.setCategory(Categorie.createDefautAll(getString(StringRes.allCategories)));
        categoryView.setVisible(false);
        getCategoryPicker().setOpen(false);
        getPodcastPicker().setOpen(false);
        radioController.closePopup();
    }

    @Override
    public void onBackPressed() {
        // Overlays are checked before screens: menu, then each picker (only if built), then the
        // controls animation. Only then does the current screen pick a target. Every path,
        // including the system default, ends in updateNavigation.
        if (menuHolder.isVisible()) {
            navigation.restorePreviousScreen();
        } else if (categoryPicker != null && getCategoryPicker().isOpen()) {
            getCategoryPicker().setOpen(false);
        } else if (podcastPicker != null && getPodcastPicker().isOpen()) {
            getPodcastPicker().setOpen(false);
        } else if (playerControls.isAnimating()) {
            playerControls.stopAnimation();
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.PRIVACY)) {
            navigation.navigateTo(NavigationPanel.Screen.LIST);
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.EMISSION)) { // BACK FROM PODCAST EMISSION SCREEN
            navigation.navigateTo(NavigationPanel.Screen.PODCAST);
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.PODCAST)) { // BACK FROM PODCAST SCREEN
            navigation.navigateTo(NavigationPanel.Screen.LIST);
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.TIMER) || navigation.getCurrentScreen().equals(NavigationPanel.Screen.ALARM)) { // BACK FROM TIMER SCREEN
            // Leaving the timer or alarm page returns to the player page for the current item's
            // kind.
            if (radioController.getEmission().getEmission() != null) // PODCAST TYPE
                navigation.navigateTo(NavigationPanel.Screen.EMISSION);
            else
                navigation.navigateTo(NavigationPanel.Screen.DETAIL);
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.SEARCH)) {
            // The first back press from a non-empty search clears the filters and stays on SEARCH.
            // A second press, now with empty text, returns to LIST.
            if (searchBarHolder.searchField.getText().toString().equals("")) {
                navigation.navigateTo(NavigationPanel.Screen.LIST);
            } else
                clearFilters();
        } else if (navigation.getCurrentScreen().equals(NavigationPanel.Screen.DETAIL)) { // BACK FROM RADIO PLAYER SCREEN
            if (searchBarHolder.searchField.getText().toString().equals("")) {
                navigation.navigateTo(NavigationPanel.Screen.LIST);
            } else {
                navigation.navigateTo(NavigationPanel.Screen.SEARCH);
            }
        } else
            super.onBackPressed();
        updateNavigation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new grid manager is built so the column count is reread for the new configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(StringRes.gridColumns))));
        radioAdapter.onConfigurationChanged(newConfig);
        if (categoryPicker != null)
            categoryPicker.onConfigurationChanged(newConfig);
        // The keyboard is assumed hidden on rotation, and the portrait flag follows the new
        // orientation.
        updateBannerVisibility(newConfig.orientation, false);
        radioAdapter.setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void showPayDialog(boolean fromWrite) {
        // Nothing is shown until billing exists. The price uses the period string, for example " /
        // " plus the period, and the feature lines appear only when a free trial is offered. Any
        // failure while building the dialog is printed and no dialog appears.
        if (inApp != null) {
            Analytics.logEvent("popup_pay_open");
            try {
                payDialog = new Dialog(this);
                payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                payDialog.setContentView(LayoutIds.dialogPay);
                try {
                    payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // set the custom dialog components
                TextView title = (TextView) payDialog.findViewById(IdRes.dialogTitle);
                title.setText(getString(StringRes.appName) + " Premium");

                TextView subTitle = (TextView) payDialog.findViewById(IdRes.paySubtitle);
                // The trailing asterisk on the subtitle matches the "* " prefixes added to each
                // feature line below.
                subTitle.setText(subTitle.getText() + "*");
                TextView productPrice = (TextView) payDialog.findViewById(IdRes.payPrice);
                productPrice.setText(inApp.getPrice(" / " + getString(StringRes.pricePeriod), true));
                TextView freeTrialInfo = (TextView) payDialog.findViewById(IdRes.payFreeTrial);
                freeTrialInfo.setVisibility(inApp.hasFreeTrial() ? View.VISIBLE : View.GONE);

                TextView disablePub = (TextView) payDialog.findViewById(IdRes.payNoAds);
                disablePub.setVisibility(inApp.hasFreeTrial() ? View.VISIBLE : View.GONE);
                disablePub.setText("* " + disablePub.getText());
                TextView allowModifMenu = (TextView) payDialog.findViewById(IdRes.payMenuEdit);
                allowModifMenu.setVisibility(inApp.hasFreeTrial() ? View.VISIBLE : View.GONE);
                allowModifMenu.setText("* " + allowModifMenu.getText());
                TextView allowAlarm = (TextView) payDialog.findViewById(IdRes.payAlarm);
                allowAlarm.setVisibility(inApp.hasFreeTrial() ? View.VISIBLE : View.GONE);
                allowAlarm.setText("* " + allowAlarm.getText());
                TextView removeLongRec = (TextView) payDialog.findViewById(IdRes.payLongRecording);
                removeLongRec.setVisibility(inApp.hasFreeTrial() ? View.VISIBLE : View.GONE);
                removeLongRec.setText("* " + removeLongRec.getText());



                TextView bottomInfoCGUCRL = (TextView) payDialog.findViewById(IdRes.payTerms);
                TextView bottomInfoPrivacy = (TextView) payDialog.findViewById(IdRes.payPrivacy);
                bottomInfoCGUCRL.setPaintFlags(bottomInfoCGUCRL.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                bottomInfoPrivacy.setPaintFlags(bottomInfoPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                bottomInfoCGUCRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.termsUrl)));
                        startActivity(i);
                    }
                });
                bottomInfoPrivacy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.privacyUrl)));
                        startActivity(i);
                    }
                });

                TextView btnPay = (Button) payDialog.findViewById(IdRes.payButton);
                btnPay.setText(inApp.getButtonText(inApp.getPrice(" / " + getString(StringRes.pricePeriod), true), true, 4.0));

                RelativeLayout popupClose = (RelativeLayout) payDialog.findViewById(IdRes.payClose);
                popupClose.setOnClickListener(v -> onPayNo(v));

                Button payYes = (Button) payDialog.findViewById(IdRes.dialogPositiveButton);
                payYes.setOnClickListener(v -> onPayYes(v));
                // The don't-show-again link is offered only when fromWrite is true, and it records
                // the dismissal in settings.
                if (fromWrite) {
                    TextView payNo = (TextView) payDialog.findViewById(IdRes.dialogDontShow);
                    payNo.setVisibility(View.VISIBLE);
                    payNo.setOnClickListener(v -> onRemoveAdsDismiss(v));
                }

                payDialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showRatingDialog(boolean dontAsk) {
        // The store is asked for the native rating flow only when dontAsk is false and
        // RATING_NATIVE is set. For example, false with RATING_NATIVE true passes true. The rated
        // flag is stored before opening, a failure shows a toast, and the dialog closes either
        // way.
        Analytics.logEvent("rating_open");
        try {
            ratingDialog = new Dialog(this);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(LayoutIds.dialogPopup);
            try {
                ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            TextView btnDisable = (TextView) ratingDialog.findViewById(IdRes.dialogExtraText);
            btnDisable.setVisibility(View.GONE);
            Button btnPositiv = (Button) ratingDialog.findViewById(IdRes.dialogPositiveButton);
            TextView msg = (TextView) ratingDialog.findViewById(IdRes.dialogMessage);
            msg.setText(msg.getText() + " 🙂");
            btnPositiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Analytics.logEvent("rating_yes");
                        settings.setRated();
                        RatingHelper.openStore(MainActivity.this, !dontAsk && settings.getCachedParams().RATING_NATIVE);
                    } catch (Exception e) {
                        try {
                            Toast.makeText(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT).show();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                    ratingDialog.dismiss();
                }
            });
            TextView btnNegatif = ratingDialog.findViewById(IdRes.dialogNegativeButton);
            btnNegatif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("rating_no");
                    ratingDialog.dismiss();
                }
            });
            ratingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showPromoPopup(Campagne promo) {
        // Title, message and call-to-action text come from the campaign as HTML.
        Analytics.logEvent("popup_podcast_open");
        try {
            promoDialog = new Dialog(this);
            promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoDialog.setContentView(LayoutIds.dialogPopup);
            try {
                promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // set the custom dialog components
            TextView title = (TextView) promoDialog.findViewById(IdRes.dialogTitle);
            TextView messageText = (TextView) promoDialog.findViewById(IdRes.dialogMessage);

            promoDialog.findViewById(IdRes.dialogExtraText).setVisibility(View.GONE);

            title.setText(Html.fromHtml(promo.promo_inter.titre));

            messageText.setText(Html.fromHtml(promo.promo_inter.message));

            Button btnPositiv = (Button) promoDialog.findViewById(IdRes.dialogPositiveButton);
            btnPositiv.setText(Html.fromHtml(promo.promo_inter.cta_text));

            // Two leading spaces are added, and the first one is covered by the icon span over
            // index 0 to 1. "Listen" becomes "  Listen", with the icon at index 0 and a gap at
            // index 1.
            SpannableStringBuilder buttonText = new SpannableStringBuilder("  " + btnPositiv.getText());
            Drawable drawable = ContextCompat.getDrawable(this, DrawableRes2.ctaIcon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            buttonText.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            btnPositiv.setText(buttonText, TextView.BufferType.SPANNABLE);
            // The positive button opens the campaign link, the negative one only closes, and the
            // third link stops the popup for good.
            btnPositiv.setOnClickListener(v -> onPromoPodcastYes(promo, v));

            Button btnNegatif = (Button) promoDialog.findViewById(IdRes.dialogNegativeButton);
            btnNegatif.setOnClickListener(v -> onPromoPodcastNo(v));

            TextView btnDisable = (TextView) promoDialog.findViewById(IdRes.dialogDontShow);
            btnDisable.setVisibility(View.VISIBLE);
            btnDisable.setOnClickListener(v -> onPromoPodcastDismiss(v));

            promoDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onPromoPodcastDismiss(View v) {
        // The flag is stored and any exception ignored, and the dialog closes in every case.
        try {
            Analytics.logEvent("popup_podcast_dont_display");
            settings.setPromoPodcastDismissed(true);
        } catch (Exception ex) {
        }
        promoDialog.dismiss();
    }

    private void onPromoPodcastNo(View v) {
        Analytics.logEvent("popup_podcast_no");
        promoDialog.dismiss();
    }

    private void onPromoPodcastYes(Campagne promo, View v) {
        // Accepting also marks the popup as dismissed before the campaign link is opened. A
        // missing handler is ignored, and the dialog still closes.
        try {
            Analytics.logEvent("popup_podcast_yes");
            settings.setPromoPodcastDismissed(true);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promo.link));
            startActivity(i);
        } catch (Exception ex) {
        }
        promoDialog.dismiss();
    }

    private void onRemoveAdsDismiss(View v) {
        // Records that the remove-ads offer should not be shown again, then closes the pay dialog.
        try {
            Analytics.logEvent("popup_remove_ads_dont_display");
            settings.setRemoveAdsDismissed(true);
        } catch (Exception ex) {
        }
        payDialog.dismiss();
    }

    private void onPayYes(View v) {
        Analytics.logEvent("popup_pay_yes");
        // The purchase is started with the ad manager's current params before the dialog closes.
        inApp.purchase(adManager.getParams());
        payDialog.dismiss();
    }

    private void onPayNo(View v) {
        Analytics.logEvent("popup_pay_no");
        payDialog.dismiss();
    }

    private void onDataReady(JsonDataNeedsPageAjoutRadio pageAjoutData) {
        // The new page data is stored before the form's spinner is repopulated, so the spinner
        // reads the fresh values.
        this.pageAjoutData = pageAjoutData;
        radioFormHolder.populateSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume and pause events to the ad manager after the parent has handled
        // them.
        adManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adManager.onPause();
    }

    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // The first entry with a matching name decides the result, and a name that is absent gives
        // false. For example, names ["A","B"], results [-1,0] and "B" give index 1, which returns
        // true. The two arrays are read index by index, so they must be the same length.
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 20 comes from checkMediaPermission and checks only the first result. Code 1
        // re-checks location through the location holder when fine location was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 20)
            radioDetailHolder.showImagePicker();
        if (requestCode == 1 && isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION))
            locationHolder.checkLocationPermission();
    }

    public boolean checkMediaPermission() {
        // TIRAMISU and above use READ_MEDIA_IMAGES, and older versions use READ_EXTERNAL_STORAGE.
        // A false return means a request is on its way, and a grant later opens the image picker
        // from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);
                return false;
            } else
                return true;
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
            return false;
        } else
            return true;
    }

    @Override
    public String getNotificationText() {
        return getString(StringRes.notificationText);
    }

    @Override
    public int getLaunchCount() {
        return settings.getLaunchCount();
    }

    @Override
    public void refreshBanner() {
        // Reads the current orientation and the live keyboard state, so any caller gets an
        // up-to-date banner decision.
        updateBannerVisibility(getResources().getConfiguration().orientation, KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this));
    }

    @Override
    public BaseAdAdapter getAdsAdapter() {
        // The list adapter doubles as the ads adapter for the parent class.
        return radioAdapter;
    }

    @Override
    public Typeface getPrimaryTypeface() {
        // The bold face serves as primary and the regular face as secondary.
        return fontManager.getBoldTypeface();
    }

    @Override
    public Typeface getSecondaryTypeface() {
        return fontManager.getRegularTypeface();
    }

    @Override
    public void saveState() {
    }

    @Override
    public void addMenuProvider(MenuProvider provider, LifecycleOwner owner, Lifecycle.State state) {
    }

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public String getChannelName() {
        return getString(StringRes.channelName);
    }

    @Override
    public String getNotificationTitle() {
        return getString(StringRes.notificationTitle);
    }

    @Override
    public int getNotificationIcon() {
        return DrawableRes2.notificationIcon;
    }
}
