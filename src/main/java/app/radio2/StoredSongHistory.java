/*
 * Backs the base song history with RadioSettings: readSongs returns the stored list, save writes
 * the current songs back, and the constructor sets settings before calling load.
 */
package app.radio2;

import java.util.List;

import bf.SongHistory;

public class StoredSongHistory extends SongHistory
{
    RadioSettings settings;

    public StoredSongHistory(RadioSettings settings)
    {
        this.settings = settings;
        this.load();
    }

    @Override
    protected List readSongs()
    {
        return settings.getHistoricSongs();
    }

    @Override
    protected void save()
    {
        settings.setHistoricSongs(this.songs);
    }
}
