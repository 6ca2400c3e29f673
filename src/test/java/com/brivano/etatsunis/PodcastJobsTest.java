/*
 * Robolectric tests of the podcast features: a podcast page with paged and re-sorted episodes and
 * follow and notify toggles, the episode player with seeking and view counting, adding a podcast
 * by feed URL, and the notifications list with the menu's count. Each test makes its own
 * AppHarness, either through start or directly, and tearDown stops it only when one was made.
 * Effects on the server are checked by calling the app's podcastApi against the stub server and
 * polling with awaitServer. Finding and tapping rows reuse helpers from RadioToolsJobsTest, and
 * the class runs on a 360 by 800 dp screen.
 */
package com.brivano.etatsunis;

import static com.brivano.etatsunis.RadioToolsJobsTest.awaitServer;
import static com.brivano.etatsunis.RadioToolsJobsTest.findRow;
import static com.brivano.etatsunis.RadioToolsJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.MyPlayerService;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.radios.radiolib.objet.Podcast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.radio.PodcastsLoader;
import app.radio2.RadioDatabaseHelper;
import app.radio3.RadioPlayer;
import app.remote.TaskQueue;
import app.radios.list.EmissionListAdapter;
import app.ui.panels.NavigationPanel;
import res.IdRes;
import stubserver.StubServer;

/** Jobs 16-19: podcast page, episode player, add a podcast by URL, notifications list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the episode list needs the room
public class PodcastJobsTest {
    private AppHarness harness;

    @After
    public void tearDown() {
        // The null check covers a test that fails before it has created a harness.
        if (harness != null) harness.stop();
    }

    private MainActivity start() throws Exception {
        harness = new AppHarness();
        return harness.start();
    }

    /** The podcasts tab, then a tap on that podcast's row. */
    static void openPodcast(MainActivity a, String title) throws Exception {
        // Waits for more than three rows so the titled row has been loaded before tapRow looks for
        // it.
        a.findViewById(app.res.Ids.podcasts_tab).performClick();
        AppHarness.await(() -> a.radioAdapter.getRadioCount() > 3);
        tapRow(a.findViewById(ci.IdRes.recyclerView), title);
    }

    private static Podcast serverPodcast(MainActivity a, int id) throws Exception {
        // Asks the server for the podcast with that id and takes the first result, so the test
        // reads the server's own follow and notify flags.
        return a.podcastApi.searchPodcasts("1", "", false, "", String.valueOf(id), "", null).podcasts.get(0);
    }

    /** The views the server counts for the newest episode of "Laugh Track Diner". */
    private static int serverViews(MainActivity a) throws Exception {
        return a.podcastApi.fetchEmissions("1", "2", "", false, "").emissions.get(0).nbVisionnage;
    }

    private static String firstEpisode(RecyclerView episodes) {
        // Scrolls to the top and idles the main looper so position 0 gets bound; an empty string
        // comes back when no row is bound, which lets await keep polling.
        episodes.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = episodes.findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(IdRes.emission_title)).getText().toString();
    }

    @Test
    public void job16_podcastPageShowsDetailsAndPagedEpisodesAndKeepsFollowAndNotifyOnTheServer() throws Exception {
        MainActivity a = start();
        openPodcast(a, "Morning Brief USA");
        assertEquals(NavigationPanel.Screen.PODCAST, a.navigation.getCurrentScreen());
        View page = a.findViewById(ci.IdRes.podcastPage);
        assertEquals("Morning Brief USA", ((TextView) page.findViewById(IdRes.TxtTitre)).getText().toString());
        RecyclerView episodes = page.findViewById(IdRes.plage_list);
        // The first page holds 10 episodes.
        AppHarness.await(() -> episodes.getAdapter().getItemCount() == 10);
        assertNotNull(findRow(episodes, "Monday headlines")); // the most recent first
        // With the stub server stopped the page-2 request fails, and the progress bar going away
        // shows the failure has been handled.
        harness.server.stop();
        episodes.scrollToPosition(9); // at the end, page 2 is asked for and fails
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.await(() -> page.findViewById(IdRes.ProBar).getVisibility() == View.GONE);
        // A new server on the fixed port answers the retry, and the finally block stops it
        // whatever the outcome.
        StubServer again = StubServer.start(StubServer.FIXED_PORT);
        try {
            // Scrolling up and back down again rebinds the last rows, which asks for page 2 once
            // more; 12 items means that page brought 2 episodes.
            episodes.scrollBy(0, -100000); // up to the top, the end's rows recycled
            firstEpisode(episodes);
            episodes.scrollToPosition(9); // back at the end, page 2 comes
            AppHarness.await(() -> episodes.getAdapter().getItemCount() == 12);
            assertNotNull(findRow(episodes, "Year in review"));
            AppHarness.await(() -> page.findViewById(IdRes.ProBar).getVisibility() == View.GONE); // the end is known
            page.findViewById(IdRes.TxtPlageTime).performClick(); // the most viewed first
            AppHarness.await(() -> firstEpisode(episodes).equals("Town hall recap"));
            page.findViewById(IdRes.TxtStationTime).performClick(); // the latest first
            AppHarness.await(() -> firstEpisode(episodes).equals("Monday headlines"));

            // The rating view turns on both follow and notify, then the star turns notify off
            // while follow stays on.
            page.findViewById(IdRes.plage_rating).performClick();
            awaitServer(() -> serverPodcast(a, 1).isFavoris && serverPodcast(a, 1).withNotif);
            page.findViewById(IdRes.star).performClick();
            awaitServer(() -> serverPodcast(a, 1).isFavoris && !serverPodcast(a, 1).withNotif);

            // Another podcast opens while the first one's details are still on their way.
            PodcastsLoader first = a.podcastDetailHolder.podcastLoader;
            // Podcast 2 replaces what the page shows, and its 4 episodes confirm the switch.
            a.showPodcast(serverPodcast(a, 2));
            AppHarness.await(() -> episodes.getAdapter().getItemCount() == 4);
            // The old loader is restarted, and TaskQueue's private running flag is read by
            // reflection to tell when its answer has arrived; the title has to stay on the second
            // podcast.
            first.resetPage();
            first.requestNextPage();
            Field running = TaskQueue.class.getDeclaredField("running");
            running.setAccessible(true);
            awaitServer(() -> !running.getBoolean(first)); // the first podcast's answer has come
            assertEquals("Laugh Track Diner", ((TextView) page.findViewById(IdRes.TxtTitre)).getText().toString());

            // With the media type set to VIDEO and no video episode, the re-sort leaves both the
            // adapter and the list empty.
            a.settings.setMediaType("VIDEO"); // the menu's video choice: this podcast has no video episode
            page.findViewById(IdRes.TxtPlageTime).performClick();
            AppHarness.await(() -> episodes.getAdapter().getItemCount() == 0 && episodes.getChildCount() == 0);
        } finally {
            again.stop();
        }
    }

    @Test
    public void job17_episodePlaysWithProgressAndSeekAndItsViewIsCounted() throws Exception {
        MainActivity a = start();
        // The count is read before playing so the increase can be checked as views + 1.
        int views = serverViews(a);
        openPodcast(a, "Laugh Track Diner");
        RecyclerView episodes = a.findViewById(ci.IdRes.podcastPage).findViewById(IdRes.plage_list);
        AppHarness.await(() -> episodes.getAdapter().getItemCount() == 4);
        tapRow(episodes, "The pancake incident");
        assertEquals(NavigationPanel.Screen.EMISSION, a.navigation.getCurrentScreen());
        RadioPlayer player = a.player.service.radioPlayer;
        // The tapped episode's id and URL are checked on the player's source.
        assertEquals("201 http://127.0.0.1:18080/audio/stream.wav", player.source.emissionId + " " + player.source.url);

        awaitServer(() -> serverViews(a) == views + 1);

        View page = a.findViewById(ci.IdRes.emissionPage);
        SeekBar seek = page.findViewById(app.res.IdRes.seek_bar);
        AppHarness.awaitPlaying(() -> seek.getMax() == 3); // the stream's own length: 3 s
        assertEquals(3, seek.getMax());
        // The player is released once the stream ends, so the seek below happens without a player.
        AppHarness.awaitPlaying(() -> player.player == null); // played to its end
        // Dragging to two thirds of a bar whose max is 3 gives progress 2, which is kept as
        // resumePosition 2000 ms, and play then starts from that position.
        drag(seek, 2 / 3f);
        assertEquals(2, seek.getProgress());
        assertEquals(2000, player.resumePosition);
        page.findViewById(app.res.Ids.controls_play).performClick();
        assertEquals(2000, player.player.getCurrentPosition());

        // An ad row before each episode, as the ad manager's parameters lay them out: previous
        // from the first episode wraps to the last.
        EmissionListAdapter adapter = a.podcastDetailHolder.emissionAdapter;
        ParamGestionApp params = new ParamGestionApp();
        // An interval of 1 puts an ad row before each of the 4 episodes, making 8 items.
        params.LIST_ADS_INTERVAL = 1;
        adapter.updateAds(params, a.adManager);
        adapter.setPortrait(true);
        adapter.addAutoPromo(new ObjRecyclerViewAutoPromo());
        assertEquals(8, adapter.getItemCount());
        assertEquals("Open mic nightmares", adapter.getPreviousEmission().title);

        // The system ends the player service: play asks for the episode again.
        for (ServiceConnection c : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
            c.onServiceDisconnected(new ComponentName(a, MyPlayerService.class));
        // onServiceDisconnected was called on every bound connection to act as the system ending
        // the service, so play has to load the current episode again.
        page.findViewById(app.res.Ids.controls_play).performClick();
        assertEquals("The pancake incident", a.player.getCurrentRadio().getNom());
    }

    /** A finger drag of the thumb from the start to that fraction of the bar. */
    private static void drag(SeekBar bar, float fraction) {
        // The touch goes from the track's left padding edge to the fraction of the track width
        // between the paddings, at half the bar's height; for 2/3 the up event lands at left plus
        // two thirds of that width.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f, left = bar.getPaddingLeft();
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * fraction;
        // Down, move and up are 20 ms apart, and the looper is idled afterwards so the seek
        // listeners run.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job18_addAPodcastByUrlOpensTheServersPodcastAndABadUrlShowsTheError() throws Exception {
        MainActivity a = start();
        a.findViewById(app.res.Ids.podcasts_tab).performClick();
        a.findViewById(app.res.Ids.add_button).performClick();
        View form = a.findViewById(ci.IdRes.podcastUrlPage);
        TextView url = form.findViewById(IdRes.podcastUrlInput);
        // A feed URL the server knows opens that server's podcast page.
        url.setText("https://www.feeds.example.org/lab-notes.xml");
        form.findViewById(IdRes.addPodcastButton).performClick();
        AppHarness.await(() -> a.navigation.getCurrentScreen() == NavigationPanel.Screen.PODCAST);
        assertEquals("Lab Notes Weekly", ((TextView) a.findViewById(ci.IdRes.podcastPage).findViewById(IdRes.TxtTitre)).getText().toString());

        a.findViewById(app.res.Ids.add_button).performClick();
        // An unknown URL keeps the add screen open and shows an error toast; three toasts in all
        // are counted by then, the error being the latest.
        url.setText("https://feeds.example.org/unknown.xml");
        form.findViewById(IdRes.addPodcastButton).performClick();
        AppHarness.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("No podcast feed could be read at https://feeds.example.org/unknown.xml.", ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationPanel.Screen.AJOUT, a.navigation.getCurrentScreen());
    }

    @Test
    public void job19_notificationsListShowsFollowedPodcastsWithNewEpisodesAndTheMenuCountsThem() throws Exception {
        harness = new AppHarness();
        SQLiteDatabase db = new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase();
        ContentValues lastStart = new ContentValues(); // the app was last started ten days ago
        // The row is written before start so the app reads it at launch; 864,000,000 ms is ten
        // days.
        lastStart.put("code", 10020);
        lastStart.put("value", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 864_000_000L)));
        db.insert("parametres", null, lastStart);
        MainActivity a = harness.start();
        Podcast followed = new Podcast();
        followed.id = 2;
        // Following podcast 2 on the server makes it the podcast the notifications list shows.
        a.podcastApi.setFavorite(followed, true);

        a.findViewById(app.res.Ids.menu_button).performClick();
        TextView count = a.findViewById(IdRes.text_notif_count);
        // The expected count comes from the server and must not be "0", so the check cannot pass
        // on a label that was never set.
        String expected = a.podcastApi.fetchNotifCount().getNbNotif();
        assertFalse(expected.equals("0"));
        AppHarness.await(() -> count.getText().toString().equals(expected));

        a.findViewById(IdRes.row_notifications).performClick();
        RecyclerView list = a.findViewById(ci.IdRes.radioListPage).findViewById(app.res.IdRes.recycler_view);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2); // the notification header and the one followed podcast
        assertEquals(View.VISIBLE, findRow(list, "Laugh Track Diner").findViewById(resources.IdRes.podcastNewEpisodesBox).getVisibility());
    }
}
