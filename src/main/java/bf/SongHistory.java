/*
 * Keeps a most-recent-first list of at most 100 songs, persisted through the subclass's save and
 * readSongs. load must run before addSong or removeByTitle, since songs stays null until then.
 */
package bf;

import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.List;

public abstract class SongHistory {
    protected List songs;
    public int changeCount = 0;

    public void addSong(ChansonITunes song) {
        // A title equal to the station name is ignored. An existing entry with the same title is
        // moved to the front rather than duplicated, and the loop breaks right after remove so the
        // iterator is never advanced again.
        if (song.titreCourant.equals(song.radioCourante)) return;
        for(ChansonITunes s : (List<ChansonITunes>) songs) {
            if (s.titreCourant.equals(song.titreCourant)) {
                songs.remove(s);
                break;
            }
        }

        songs.add(0, song);
        changeCount++;
        while (songs.size() > 100) {
            songs.remove(songs.size()-1);
        }
        save();
    }

    public List getSongs() {
        return songs;
    }

    protected void load() {
        try {
            songs = readSongs();
        } catch (Exception e) {
            e.printStackTrace();
            songs = new ArrayList();
            save();
        }
    }

    public void removeByTitle(String titre) {
        for(int i=0;i<songs.size(); i++) {
            if (((ChansonITunes)songs.get(i)).titreCourant.equals(titre))  {
                songs.remove(i);
                break;
            }
        }
        save();
    }

    protected abstract void save();
    protected abstract List readSongs();
}
