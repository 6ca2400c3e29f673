package com.radios.radiolib.objet;

/**
 * The stored song history, most recent first.
 */
public class HistoricChansonsITunes {
    /**
     * Index 0 is the most recent song; the array is empty when nothing is stored.
     */
    public ChansonITunes[] HISTORIC = new ChansonITunes[0];

    public HistoricChansonsITunes() {
    }
}
