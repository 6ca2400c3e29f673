/*
 * Robolectric tests that drive MainActivity, started through AppHarness against the stub server,
 * through the radio list, the podcasts tab, search, the category picker, likes and the favourites
 * filter, the back key and the saved day or night theme. Each test starts its own activity, and
 * tearDown stops the harness after every test. The tests read and seed the saved settings through
 * a RadioSettings built on the application's database. Lists are checked by the texts of their
 * visible rows, and background work is waited for with AppHarness.await.
 */
package com.brivano.etatsunis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.objet.JsonData;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;
import app.ui.panels.NavigationPanel;
import stubserver.StubServer;

/** Jobs 1-6, 27, 28: the start, the radio and podcast lists, search, category, favourites, back, night mode. */
@RunWith(RobolectricTestRunner.class)
public class RadioListJobsTest {
    /**
     * Built fresh before each test and stopped after it, so no test sees another's server or
     * activity.
     */
    private AppHarness harness;
    /**
     * Left null until a test calls harness.start(); rowNamed and isNight read it, so they only
     * work after that call.
     */
    private MainActivity activity;
    /**
     * Opened on the application's database, so a test can seed a value before the activity starts,
     * as job28 does, and read back what the app saved.
     */
    private RadioSettings settings;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        settings = new RadioSettings(new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase());
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Looks only at the rows the RecyclerView has attached now, not at every adapter item, so a
     * radio scrolled out of view fails the lookup with an AssertionError naming it.
     */
    private View rowNamed(String name) {
        RecyclerView list = AppHarness.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.case_nom_radio);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " is not in the list");
    }

    private boolean isNight() {
        // uiMode packs several flags, and the mask keeps only the night bits before the
        // comparison, so other bits such as the UI mode type cannot change the result.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void job1_startShowsTheServersRadiosInTheSavedDayTheme() throws Exception {
        activity = harness.start();
        assertEquals(NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());
        List<String> names = AppHarness.column(activity, R.id.case_nom_radio);
        // Twenty rows are expected from the stub server's first page, and job2 waits for the same
        // count after a reload.
        assertEquals(20, names.size());
        assertEquals("Music Row Country 650", names.get(0));
        // Checks both the delegate's requested mode and the configuration it produced, so a theme
        // set but not applied also fails.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, activity.getDelegate().getLocalNightMode());
        assertFalse(isNight());
    }

    @Test
    public void job2_pullToRefreshReloadsAndAServerFailureOffersARetry() throws Exception {
        activity = harness.start();
        // Stopping the server before the pull makes the reload fail, which should show the retry
        // image and the error toast.
        harness.server.stop();
        // The pull itself ends in the spinner's view animation, which Robolectric does not run:
        // the layout's refresh listener (the app's) is called as the finished pull calls it.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.swipeRefresh)).onRefresh();
        View retry = activity.findViewById(R.id.listEmptyImage);
        AppHarness.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_radio_list), ShadowToast.getTextOfLatestToast());

        // A new server on the same fixed port lets the retry reach the address the app already
        // uses.
        StubServer again = StubServer.start(StubServer.FIXED_PORT);
        try {
            // Cleared so the later count of zero toasts covers only the retry.
            ShadowToast.reset();
            settings.setJsonData(new JsonData()); // the first page of a successful load is cached again
            retry.performClick();
            // Polls the saved cache rather than the view, since the cache was emptied just above
            // and only a successful load fills it back to twenty.
            AppHarness.await(() -> settings.getJsonData().RADIOS.size() == 20);
            assertEquals(View.GONE, retry.getVisibility());
            assertEquals(0, ShadowToast.shownToastCount());
            assertEquals("Music Row Country 650", AppHarness.column(activity, R.id.case_nom_radio).get(0));
        } finally {
            again.stop();
        }
    }

    @Test
    public void job3_podcastsTabListsTheServersPodcasts() throws Exception {
        activity = harness.start();
        activity.findViewById(R.id.podcasts_tab).performClick();
        AppHarness.await(() -> !AppHarness.column(activity, R.id.podcastTitle).isEmpty());
        assertTrue(AppHarness.column(activity, R.id.podcastTitle).contains("Morning Brief USA"));
        // Switching tabs must also empty the radio rows, not only fill the podcast ones.
        assertTrue(AppHarness.column(activity, R.id.case_nom_radio).isEmpty());
    }

    @Test
    public void job4_searchNarrowsTheListToTheServersMatchesAndClearingRestoresIt() throws Exception {
        activity = harness.start();
        activity.findViewById(R.id.menu_rl_search).performClick();
        ((EditText) activity.findViewById(R.id.searchField)).setText("jazz");
        // Waits for fewer than the twenty start rows as the sign that the search answer has been
        // applied.
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() < 20);
        List<String> found = AppHarness.column(activity, R.id.case_nom_radio);
        assertFalse(found.isEmpty());
        // Every remaining name must contain the query, compared in lower case, and the name is the
        // assertion message so a failure shows which row did not match.
        for (String name : found) assertTrue(name, name.toLowerCase().contains("jazz"));

        activity.findViewById(R.id.clearSearchButton).performClick();
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() >= 20);
        assertEquals("Music Row Country 650", AppHarness.column(activity, R.id.case_nom_radio).get(0));
        // Clearing must also reset the saved query, not only the list.
        assertEquals("", settings.getSearchQuery());
    }

    @Test
    public void job5_pickedCategoryIsShownAndFiltersTheList() throws Exception {
        activity = harness.start();
        activity.findViewById(R.id.menu_rl_search).performClick();
        activity.categoryView.setVisible(true); // the header shows, as when the keyboard opens on the search screen
        RecyclerView picker = activity.findViewById(R.id.rv_categorie);
        // More than one item means the categories have loaded beyond any first entry.
        AppHarness.await(() -> picker.getAdapter().getItemCount() > 1);
        // Lays the picker out at a fixed 1080-pixel width and a height of up to 20000, so it
        // creates a row for every category and the loop can find the Jazz row among its children.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, 1080, picker.getMeasuredHeight());
        View jazz = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (((TextView) picker.getChildAt(i).findViewById(R.id.category_label)).getText().toString().equals("Jazz")) jazz = picker.getChildAt(i);
        }
        jazz.findViewById(R.id.category_container).performClick();
        // Five rows are the stub server's Jazz radios. The label check then shows the picked
        // category in the header.
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() == 5);
        assertEquals("Jazz", ((TextView) activity.findViewById(R.id.categoryLabel)).getText().toString());
        assertTrue(AppHarness.column(activity, R.id.case_nom_radio).contains("Big Apple Jazz"));
    }

    @Test
    public void job6_theHeartLikesARadioOnTheServerAndTheFavouritesFilterShowsOnlyIt() throws Exception {
        activity = harness.start();
        // Takes the third row so the favourite is not simply the first radio of the list.
        String name = AppHarness.column(activity, R.id.case_nom_radio).get(2);
        rowNamed(name).findViewById(R.id.ll_coeur_likes).performClick();
        assertEquals("a like does not play", NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());
        // The row is looked up again by name after the click, so the check reads whichever row now
        // shows that radio.
        View heart = rowNamed(name).findViewById(R.id.case_img_like);
        assertEquals(resources.DrawableRes.liked, shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId());
        Thread.sleep(500); // the like goes to the server on a worker thread

        activity.radioAdapter.setFavoriteFilter(true); // no screen of this version turns the filter on; Android Auto and the loader use it
        activity.radioAdapter.reload();
        // With the filter on and the list reloaded, only the liked radio should remain, proving
        // the like reached the server.
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() == 1);
        assertEquals(name, AppHarness.column(activity, R.id.case_nom_radio).get(0));
    }

    @Test
    public void job27_backClosesTheMenuThenStepsBackFromPlayerAndSearch() throws Exception {
        activity = harness.start();
        activity.navigation.menuButton.performClick();
        // The first back closes the open menu and must not leave the list screen.
        activity.onBackPressed();
        assertFalse(activity.menuHolder.isVisible());
        assertEquals(NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());

        AppHarness.row(activity, 0).performClick();
        assertEquals(NavigationPanel.Screen.DETAIL, activity.navigation.getCurrentScreen());
        activity.onBackPressed();
        assertEquals(NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());

        activity.findViewById(R.id.menu_rl_search).performClick();
        ((EditText) activity.findViewById(R.id.searchField)).setText("jazz");
        // On the search screen with a query typed, the first back only clears the query and the
        // second leaves search for the list.
        activity.onBackPressed();
        assertEquals("", ((EditText) activity.findViewById(R.id.searchField)).getText().toString());
        activity.onBackPressed();
        assertEquals(NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());
    }

    @Test
    public void job28_savedNightModeStartsTheAppInTheNightTheme() throws Exception {
        // Saved before start so the activity reads night mode as it is created.
        settings.setNightMode(true);
        activity = harness.start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, activity.getDelegate().getLocalNightMode());
        assertTrue(isNight());
    }
}
