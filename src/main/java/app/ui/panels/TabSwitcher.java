/*
 * Runs the switch between the radios and podcasts tabs. Tapping a tab calls setMode, which stores
 * the mode, navigates to LIST, redraws both tabs, refreshes the activity's navigation and reloads
 * the list adapter. NavigationPanel reads getMode() to choose which add form to show. refreshTabs
 * also hides the soft keyboard once the search bar exists.
 */
package app.ui.panels;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.Colors;
import app.res.Ids;

import com.brivano.etatsunis.MainActivity;

public class TabSwitcher {
    public enum TabMode {
        radios, podcasts
    }

    /**
     * Starts on radios, and the constructor draws the tabs for this value.
     */
    private TabMode mode = TabMode.radios;

    private MainActivity activity;
    View rootView;

    private RelativeLayout radiosTab, podcastsTab;
    private TextView radiosLabel, podcastsLabel;
    private View radiosIndicator, podcastsIndicator;

    public TabSwitcher(View rootView, MainActivity activity) {

        this.activity = activity;
        this.rootView = rootView;

        radiosTab = rootView.findViewById(Ids.radios_tab);
        podcastsTab = this.rootView.findViewById(Ids.podcasts_tab);

        radiosLabel = this.rootView.findViewById(Ids.radios_label);
        podcastsLabel = this.rootView.findViewById(Ids.podcasts_label);

        radiosIndicator = this.rootView.findViewById(Ids.radios_indicator);
        podcastsIndicator = this.rootView.findViewById(Ids.podcasts_indicator);

        // Clicks on the switcher's background are swallowed so they do not reach views behind it.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore touches
            }
        });

        radiosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(TabMode.radios);
            }
        });

        podcastsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(TabMode.podcasts);
            }
        });

        // Can run while activity.searchBarHolder is still null, which is why refreshTabs checks for it.
        refreshTabs();
    }

    /**
     * Colors the selected tab's label as highlighted and shows its indicator, while the other
     * label turns white_transparent with its indicator INVISIBLE. For example, podcasts highlights
     * the podcasts label and hides the radios indicator.
     */
    private void refreshTabs() {
        // searchBarHolder may not exist yet when this is called from the constructor.
        if (activity.searchBarHolder != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchBarHolder.searchField.getWindowToken(), 0);
        }

        if (mode.equals(TabMode.radios)) {
            radiosLabel.setTextColor(ContextCompat.getColor(activity, Colors.highlighted));
            radiosIndicator.setVisibility(View.VISIBLE);
        } else {
            radiosLabel.setTextColor(ContextCompat.getColor(activity, Colors.white_transparent));
            radiosIndicator.setVisibility(View.INVISIBLE);
        }

        if (mode.equals(TabMode.podcasts)) {
            podcastsLabel.setTextColor(ContextCompat.getColor(activity, Colors.highlighted));
            podcastsIndicator.setVisibility(View.VISIBLE);
        } else {
            podcastsLabel.setTextColor(ContextCompat.getColor(activity, Colors.white_transparent));
            podcastsIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public TabMode getMode() {
        return mode;
    }

    /**
     * mode must be set before navigateTo, because updateMenuVisibility reads getMode() to choose
     * the forms.
     */
    public void setMode(TabMode mode) {
        // Nothing checks whether the mode actually changed, so tapping the current tab still
        // navigates to LIST and clears and reloads the list.
        this.mode = mode;

        // navigate to the list
        activity.navigation.navigateTo(NavigationPanel.Screen.LIST);

        // Redraws the tabs after navigation, which has already hidden the keyboard once; this
        // hides it again.
        refreshTabs();
        activity.updateNavigation();
        // Runs last so the list reloads with the new mode's content.
        activity.radioAdapter.clearAndReload();
    }
}
