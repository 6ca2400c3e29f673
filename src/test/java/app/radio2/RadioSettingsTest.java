/*
 * Saves and reloads radio settings from a fresh settings table. Two things are checked: song
 * history is capped at 100, most recent first, with no repeats and no songs named after the
 * station; the widget keeps the last ten radios, each once, and ignores radios without an id.
 */
package app.radio2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.RadiosWidget;
import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioSettingsTest {

    /**
     * The parametres table is cleared first, so saved values from an earlier test do not leak into
     * this one.
     */
    private static RadioSettings settings() {
        Context context = RuntimeEnvironment.getApplication();
        RadioDatabaseHelper helper = new RadioDatabaseHelper(context);
        helper.getDatabase().delete("parametres", null, null);
        return new RadioSettings(helper.getDatabase());
    }

    /**
     * Both title fields get the title, and the radio is always Big Apple Jazz. A song whose title
     * equals that radio name counts as the station, not a song.
     */
    private static ChansonITunes song(String title) {
        ChansonITunes song = new ChansonITunes();
        song.titreCourant = title;
        song.TITRE = title;
        song.radioCourante = "Big Apple Jazz";
        return song;
    }

    @Test
    public void songHistoryKeepsTheLatestHundredMostRecentFirstAndSurvivesAReload() {
        RadioSettings settings = settings();
        StoredSongHistory history = new StoredSongHistory(settings);
        // Adding songs 0 to 104 leaves 104 down to 5 once capped at 100. Song 50 moves to the
        // front, giving 50, then 104 to 51, then 49 to 5: that is 100 songs, with song 5 last.
        for (int i = 0; i < 105; i++) history.addSong(song("song " + i));
        history.addSong(song("song 50"));          // played again: moves to the top, once
        history.addSong(song("Big Apple Jazz"));   // the station name is no song

        // A new history on the same settings reads what the first one saved.
        StoredSongHistory reloaded = new StoredSongHistory(settings);
        assertEquals(100, reloaded.getSongs().size());
        assertEquals("song 50", ((ChansonITunes) reloaded.getSongs().get(0)).titreCourant);
        assertEquals("song 104", ((ChansonITunes) reloaded.getSongs().get(1)).titreCourant);
        assertEquals("song 5", ((ChansonITunes) reloaded.getSongs().get(99)).titreCourant);
    }

    @Test
    public void widgetKeepsTheTenLastRadiosOnceEach() {
        RadioSettings settings = settings();
        // Radios 1 to 12 capped at ten leave 12 down to 3. Radio 5 moves to the front, giving 5,
        // then 12 to 6, then 4 and 3, so radio 3 is last.
        for (int id = 1; id <= 12; id++) {
            UneRadio radio = new UneRadio();
            radio.ID = id;
            settings.addRecentRadio(radio);
        }
        UneRadio again = new UneRadio();
        again.ID = 5;
        settings.addRecentRadio(again);
        settings.addRecentRadio(new UneRadio()); // no id: not kept

        RadiosWidget widget = settings.loadWidget();
        assertEquals(10, widget.radios.size());
        assertEquals(5, widget.radios.get(0).getId());
        assertEquals(12, widget.radios.get(1).getId());
        assertEquals(3, widget.radios.get(9).getId());
    }
}
