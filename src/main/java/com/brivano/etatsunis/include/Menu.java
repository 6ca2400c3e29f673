/*
 * Controls the bottom tab bar and which page of the main activity is shown. Every page change goes
 * through setPageActive. It records the page, refreshes the tab icons and underline bars, shows or
 * hides the activity's page holders and updates the alarm/timer badge. When moving between the
 * radio list and search, it also asks the OnEvent listener to reload the list. Tab taps call
 * setPageActive or the listener, and setPlaying and stopPlaying manage a blinker on the detail
 * tab's note icon.
 */
package com.brivano.etatsunis.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import bf.Blinker;

public class Menu {

    // --- Events ---
    private OnEvent eventListener = null;

    public interface OnEvent {
        void onClickList();

        void onClickSearch();

        void onClickDetail();

        void haveToRefreshListRadio(page pageActive);
    }

    // --- Fields ---
    View view;
    public RelativeLayout rlBarMenuBaseMusique;
    public RelativeLayout rlBarMenuBasePrivacy;

    private RelativeLayout rlDetail;
    private RelativeLayout rlTimer;
    private RelativeLayout rlAjouter;
    private RelativeLayout rlSearch;

    private ImageView ivMusique;
    private ImageView ivDetail;
    private ImageView ivTimer;
    private ImageView ivAjouter;
    private ImageView ivSearch;
    private ImageView ivPrivacy;

    private TextView tvTimerNb;

    private View viewMusiqueActiveBar;
    private View viewDetailActiveBar;
    private View viewAjouterActiveBar;
    private View viewTimerActiveBar;
    private View viewSearchActiveBar;
    private View viewPrivacyActiveBar;

    /**
     * Every refresh method reads pageActive. previousPage only ever holds LIST_RADIO or SEARCH,
     * whichever list-type page was visited last, and it is where goBackToPreviousPage returns to.
     */
    private page pageActive = page.LIST_RADIO;
    private page previousPage = page.LIST_RADIO;
    private MainActivity activity;
    Blinker blinker;

    public enum page {
        AJOUT,
        LIST_RADIO,
        SEARCH,
        DETAIL,
        TIMER,
        PRIVACY,
        MAJ_FLUX,
        ALARM,
        MENU
    }

    /*************************************************************************************************/
    public Menu(View view, final MainActivity activity) {

        this.activity = activity;
        this.view = view;

        rlBarMenuBaseMusique = (RelativeLayout) view.findViewById(R.id.menu_rl_musique);
        rlDetail = (RelativeLayout) view.findViewById(R.id.menu_rl_detail);
        rlTimer = (RelativeLayout) view.findViewById(R.id.menu_rl_timer);
        rlAjouter = (RelativeLayout) view.findViewById(R.id.menu_rl_ajouter);
        rlSearch = (RelativeLayout) view.findViewById(R.id.menu_rl_search);
        rlBarMenuBasePrivacy = (RelativeLayout) view.findViewById(R.id.menu_rl_privacy);

        ivMusique = (ImageView) view.findViewById(R.id.menu_iv_musique);
        ivDetail = (ImageView) view.findViewById(R.id.menu_iv_detail);
        ivTimer = (ImageView) view.findViewById(R.id.menu_iv_timer);
        ivAjouter = (ImageView) view.findViewById(R.id.menu_iv_ajouter);
        ivSearch = (ImageView) view.findViewById(R.id.menu_iv_search);
        ivPrivacy = (ImageView) view.findViewById(R.id.menu_iv_privacy);

        tvTimerNb = (TextView) view.findViewById(R.id.menu_iv_timer_nb);

        viewMusiqueActiveBar = view.findViewById(R.id.menu_iv_musique_active_bar);
        viewDetailActiveBar = view.findViewById(R.id.menu_iv_detail_active_bar);
        viewAjouterActiveBar = view.findViewById(R.id.menu_iv_ajouter_active_bar);
        viewTimerActiveBar = view.findViewById(R.id.menu_iv_timer_active_bar);
        viewSearchActiveBar = view.findViewById(R.id.menu_iv_search_active_bar);
        viewPrivacyActiveBar = view.findViewById(R.id.menu_iv_privacy_active_bar);

        // The empty listener makes the bar clickable, so taps between tabs are consumed instead of
        // reaching views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rlBarMenuBaseMusique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.LIST_RADIO);
                eventListener.onClickList();
            }
        });

        // The detail tab does not change the page itself; it only tells the listener.
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onClickDetail();
            }
        });

        rlAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.AJOUT);
            }
        });

        // For example, an alarm set with a running timer gives ALARM, and no alarm with a running
        // timer gives TIMER. A null player or service counts as no timer.
        rlTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timer actif sans alarme -> page timer, sinon page alarme
                setPageActive((!activity.alarm.hasAlarm && activity.player != null && activity.player.service != null && activity.player.service.isTimerActivated()) ? page.TIMER : page.ALARM);
            }
        });

        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.SEARCH);
                eventListener.onClickSearch();
            }
        });

        // This tab opens the MENU page, not PRIVACY.
        rlBarMenuBasePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open");
                setPageActive(page.MENU);
            }
        });

        refreshIcons();
    }

    /*************************************************************************************************/
    private void refreshIcons() {
        // Each tab is checked on its own against pageActive, so a page lights at most one tab.
        // PRIVACY, MENU and MAJ_FLUX light none.
        if (pageActive.equals(page.LIST_RADIO)) {
            ivMusique.setImageResource(R.mipmap.house);
            viewMusiqueActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivMusique.setImageResource(R.mipmap.house_gris);
            viewMusiqueActiveBar.setVisibility(View.INVISIBLE);
        }

        if (pageActive.equals(page.DETAIL)) {
            ivDetail.setImageResource(R.mipmap.menu_note_on);
            viewDetailActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivDetail.setImageResource(R.mipmap.menu_note_off);
            viewDetailActiveBar.setVisibility(View.INVISIBLE);
        }

        if (pageActive.equals(page.AJOUT)) {
            ivAjouter.setImageResource(R.mipmap.menu_add_on);
            viewAjouterActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivAjouter.setImageResource(R.mipmap.menu_add_off);
            viewAjouterActiveBar.setVisibility(View.INVISIBLE);
        }

        // ALARM and TIMER share the one timer tab, so both pages light it and turn its badge blue.
        if (pageActive.equals(page.ALARM) || pageActive.equals(page.TIMER)) {
            ivTimer.setImageResource(R.mipmap.alarm_on);
            tvTimerNb.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
            viewTimerActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivTimer.setImageResource(R.mipmap.alarm_menu);
            tvTimerNb.setTextColor(ContextCompat.getColor(activity, R.color.gris_menu_inactif));
            viewTimerActiveBar.setVisibility(View.INVISIBLE);
        }

        if (pageActive.equals(page.SEARCH)) {
            ivSearch.setImageResource(R.mipmap.menu_search_on);
            viewSearchActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setImageResource(R.mipmap.menu_search_off);
            viewSearchActiveBar.setVisibility(View.INVISIBLE);
        }

        // The privacy tab is always drawn inactive, even while the MENU page it opens is showing.
        ivPrivacy.setImageResource(R.mipmap.liste_gris);
        viewPrivacyActiveBar.setVisibility(View.INVISIBLE);
    }

    /*************************************************************************************************/
    private void refreshPagesDisplay() {
        // Gestion de l'affichage des pages
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchBarHolder.searchField.getWindowToken(), 0);
        // The keyboard is closed first, using the search field's window token, before the pages
        // switch. Each holder is shown only when pageActive matches it, so on LIST_RADIO none of
        // these holders is visible.
        activity.menuHolder.setVisible(pageActive.equals(page.MENU));
        activity.timerHolder.setVisible(pageActive.equals(page.TIMER));
        activity.alarmHolder.setVisible(pageActive.equals(page.ALARM));
        activity.privacyHolder.setVisible(pageActive.equals(page.PRIVACY));
        activity.searchBarHolder.setVisible(pageActive.equals(page.SEARCH));
        activity.radioFormHolder.setVisible(pageActive.equals(page.AJOUT) || pageActive.equals(page.MAJ_FLUX));
        activity.radioDetailHolder.setVisible(pageActive.equals(page.DETAIL));

        // The location picker is closed on every page except the radio list.
        if (!pageActive.equals(page.LIST_RADIO)) {
            activity.locationHolder.hidePicker();
        }
    }

    /*************************************************************************************************/
    public page getPageActive() {
        return pageActive;
    }

    /**
     * Returns to LIST_RADIO or SEARCH, whichever was entered last. It counts as an ad action
     * because it goes through the one-argument setPageActive.
     */
    public void goBackToPreviousPage() {
        setPageActive(previousPage);
    }

    /*************************************************************************************************/
    public void setOnEventListener(Menu.OnEvent listener) {
        eventListener = listener;
    }

    /*************************************************************************************************/
    public void setPageActive(page pageID) {
        setPageActive(pageID, true);
    }

    /*************************************************************************************************/
    public void setPlaying() {
        // The null check keeps a single Blinker. Its callback toggles the detail icon between the
        // on and off note images.
        if (blinker == null) {
            blinker = new Blinker(new Blinker.BlinkListener() {
                @Override
                public void onBlink(boolean visible) {
                    if (visible) {
                        ivDetail.setImageResource(R.mipmap.menu_note_on);
                    } else {
                        ivDetail.setImageResource(R.mipmap.menu_note_off);
                    }
                }
            });
        }
    }

    /*************************************************************************************************/
    public void stopPlaying() {

        // Dropping the blinker and then calling refreshIcons puts the detail icon back to what
        // pageActive says, in case the last blink left it on the other image.
        if (blinker != null) {
            blinker.stop();
            blinker = null;
        }

        refreshIcons();

    }

    /*************************************************************************************************/
    public void updateNbActifAlarmTimer() {
        // Counts active items from 0 to 2. For example, an alarm set with a running timer shows
        // "2", an alarm alone shows "1", and 0 hides the badge.
        int count = 0;
        count += (activity.alarm.hasAlarm ? 1 : 0);
        count += (activity.player != null && activity.player.service != null && activity.player.service.isTimerActivated()) ? 1 : 0;

        tvTimerNb.setText(String.valueOf(count));
        tvTimerNb.setVisibility((count == 0 ? View.GONE : View.VISIBLE));
    }

    /*************************************************************************************************/
    public void setPageActive(page pageID, boolean addAction) {

        // Passing addAction as false lets a caller change page without adManager counting it.
        if (addAction) {
            activity.adManager.addAction();
        }

        // Stored before the refresh calls below, since each of them reads pageActive.
        pageActive = pageID;

        if (pageID == page.DETAIL) {
            activity.nativeAds.refresh();
        }

        // Rafraichir le contenu
        if ((pageID == page.LIST_RADIO || pageID == page.SEARCH) && previousPage != pageID) {
            eventListener.haveToRefreshListRadio(pageID);
            previousPage = pageID;
        }

        // The ad strip above the list (the auto-promo) is shown on the radio list only.
        activity.autoPromoContainer.setVisibility(pageID == page.LIST_RADIO ? View.VISIBLE : View.GONE);

        // Icons, page holders, the activity's navigation and the badge are refreshed on every
        // call, even when pageID equals the current page.
        refreshIcons();
        refreshPagesDisplay();
        activity.updateNavigation();
        updateNbActifAlarmTimer();

    }
}
