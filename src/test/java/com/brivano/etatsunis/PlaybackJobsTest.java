/*
 * Robolectric tests of radio playback: tapping a radio row, play, pause and close, a failing
 * stream, ICY titles feeding the song history and its sheet, and the next and previous service
 * actions. Each test starts the app through AppHarness in start and stops it in stop, and
 * harness.service is the playback service whose current radio and player the assertions read. play
 * taps a row, then polls until the service reports a radio with that row's name, so the steps
 * after it can rely on that radio. awaitPlaying is used where the wait depends on audio streamed
 * from the local stub server.
 */
package com.brivano.etatsunis;

import static com.brivano.etatsunis.AppHarness.awaitPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.PlaybackController;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.panels.NavigationPanel;
import bf.ServiceActions;

/** Jobs 7-9: playing a radio from the list, its song history, next and previous. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private AppHarness harness;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        harness = new AppHarness();
        activity = harness.start();
    }

    @After
    public void stop() {
        harness.stop();
    }

    private String name(int position) {
        // Reads the displayed radio name from the row at that adapter position.
        return ((TextView) AppHarness.row(activity, position).findViewById(R.id.case_nom_radio)).getText().toString();
    }

    /** Taps a row, as a user taps a radio. */
    private UneRadio play(int position) throws InterruptedException {
        String name = name(position);
        AppHarness.row(activity, position).performClick();
        // The row shows only its text, so the match is by name; once it matches, the service's
        // radio object is returned for further checks.
        AppHarness.await(() -> harness.service.getCurrentRadio() != null && harness.service.getCurrentRadio().getNom().equals(name));
        return harness.service.getCurrentRadio();
    }

    @Test
    public void job7_tapOnARadioPlaysItsStreamAndPauseAndCloseStopIt() throws Exception {
        UneRadio radio = play(1);
        assertFalse("a tap plays, it does not like", radio.LIKED);
        assertEquals(NavigationPanel.Screen.DETAIL, activity.navigation.getCurrentScreen());
        assertEquals(radio.STREAMS.get(0), harness.service.radioPlayer.player.getCurrentMediaItem().localConfiguration.uri.toString());

        // Pause releases the player, leaving the field null, and play builds a new one; close
        // releases it as well and returns to the list.
        activity.findViewById(R.id.playPauseButton).performClick();
        assertNull(harness.service.radioPlayer.player);
        activity.findViewById(R.id.playPauseButton).performClick();
        assertNotNull(harness.service.radioPlayer.player);
        activity.findViewById(R.id.closeButton).performClick();
        assertNull(harness.service.radioPlayer.player);
        assertEquals(NavigationPanel.Screen.LIST, activity.navigation.getCurrentScreen());

        // A one-element array lets the anonymous listener increment a count, because captured
        // locals have to be effectively final.
        int[] errors = {0};
        activity.player.addListener(new PlaybackController.PlaybackListener() {
            @Override
            public void onError() {
                errors[0]++;
            }
        });
        // The radio's first stream is replaced in place, so the next tap on that row plays an
        // unreachable URL.
        radio.STREAMS.set(0, "http://127.0.0.1:18080/audio/gone"); // a stream that is gone is reported once
        AppHarness.row(activity, 1).performClick();
        awaitPlaying(() -> errors[0] > 0);
        // Exactly one error is expected for the gone stream.
        assertEquals(1, errors[0]);
    }

    @Test
    public void job8_stationTitlesAreShownKeptFirstInHistoryAndListedInTheSheet() throws Exception {
        TextView title = activity.findViewById(R.id.songTitle);
        String firstRadio = name(0);
        play(0);
        awaitPlaying(() -> harness.service.isPlaying() && !title.getText().toString().isEmpty()); // the stub station's ICY title, while it plays (a reconnect shows it stopped)
        String first = title.getText().toString();
        play(1);
        // The second title must differ from the first, so a title left over from the first station
        // is not taken for the second.
        awaitPlaying(() -> harness.service.isPlaying() && !title.getText().toString().isEmpty() && !title.getText().toString().equals(first));
        String second = title.getText().toString();
        // The newest title is first in the history, while the first station's song is kept further
        // down, matched as its radio name and title.
        List<?> songs = activity.playerControls.history.getSongs();
        assertEquals(second, ((ChansonITunes) songs.get(0)).titreCourant);
        assertTrue(songs.stream().anyMatch(song -> (firstRadio + " / " + first).equals(((ChansonITunes) song).radioCourante + " / " + ((ChansonITunes) song).titreCourant)));

        activity.navigation.menuButton.performClick();
        // The menu's download row opens the history sheet, which is measured and laid out by hand
        // at 1080 by 1920 so the RecyclerView creates child rows to read.
        activity.findViewById(R.id.tv_my_download).performClick();
        RecyclerView sheet = activity.findViewById(R.id.rv_histo);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, 1920);
        assertTrue(activity.playerControls.isAnimating());
        assertEquals(second, ((TextView) sheet.getChildAt(0).findViewById(R.id.tv_titre)).getText().toString());
        String older = ((TextView) sheet.getChildAt(1).findViewById(R.id.tv_titre)).getText().toString();
        // The sheet's second row matches the history's second entry, so the sheet and the list
        // share one order.
        assertEquals(((ChansonITunes) songs.get(1)).titreCourant, older);
        int count = songs.size();
        sheet.getChildAt(1).findViewById(R.id.song_remove).performClick(); // removes that row, not the newest
        // Removing the older row shortens the list by one, leaves the newest at the head and takes
        // out only that title.
        assertEquals(count - 1, songs.size());
        assertEquals(second, ((ChansonITunes) songs.get(0)).titreCourant);
        assertFalse(songs.stream().anyMatch(song -> ((ChansonITunes) song).titreCourant.equals(older)));
    }

    @Test
    public void job9_nextAndPreviousServiceActionsPlayTheNeighbouringRadios() throws Exception {
        activity.findViewById(R.id.podcasts_tab).performClick(); // no radio played yet, and none in this tab
        AppHarness.await(() -> !AppHarness.column(activity, R.id.podcastTitle).isEmpty());
        // With nothing played yet, getPreviousEmission falls back to a radio whose id is -1.
        assertEquals(-1, activity.radioAdapter.getPreviousEmission().getRadioNonNull().getId());
        activity.findViewById(R.id.radios_tab).performClick();
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() > 1);

        String first = name(0), second = name(1);
        play(0);
        // Each action is delivered by building MyIntentService with that action's intent;
        // startCommand's second argument is the start id, a new one for each call.
        ServiceActions actions = new ServiceActions(activity);
        Robolectric.buildService(MyIntentService.class, new Intent(actions.getBroadcastPlaybackNext())).create().startCommand(0, 1);
        // Next from the first radio plays the second, and previous then returns to the first.
        AppHarness.await(() -> harness.service.getCurrentRadio().getNom().equals(second));
        Robolectric.buildService(MyIntentService.class, new Intent(actions.getBroadcastPlaybackPrevious())).create().startCommand(0, 2);
        AppHarness.await(() -> harness.service.getCurrentRadio().getNom().equals(first));
        // The activity's radio controller follows the radio the service plays.
        assertEquals(first, activity.radioController.getEmission().getRadio().getNom());

        // Back on the list while it plays, an ad row above the first radio and one above the last,
        // as the ad manager's parameters lay them out: previous from the first radio wraps to the last.
        ParamGestionApp params = new ParamGestionApp();
        // With LIST_ADS_FIRST 0 and LIST_ADS_INTERVAL 31, an ad row sits at position 0, radios
        // fill 1 to 31, a second ad sits at 32 and the last radio at 33: 32 radios plus 2 ads make
        // 34 items.
        params.LIST_ADS_FIRST = 0;
        params.LIST_ADS_INTERVAL = 31;
        activity.radioAdapter.updateAds(params, activity.adManager);
        activity.radioAdapter.addAutoPromo(new ObjRecyclerViewAutoPromo());
        activity.onBackPressed();
        // Waiting for exactly 32 names and 34 items makes sure every page has loaded with no
        // loading row left.
        AppHarness.await(() -> AppHarness.column(activity, R.id.case_nom_radio).size() == 32 && activity.radioAdapter.getItemCount() == 34); // every page: no loading row
        String last = name(33);
        // The current radio is the first one, at position 1, so previous skips the ad rows and
        // wraps round to the radio at 33.
        Robolectric.buildService(MyIntentService.class, new Intent(actions.getBroadcastPlaybackPrevious())).create().startCommand(0, 3);
        AppHarness.await(() -> harness.service.getCurrentRadio().getNom().equals(last));
    }
}
