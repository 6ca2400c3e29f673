package com.radios.radiolib.objet;

/**
 * A song heard on a radio: the stream title and radio name, and the iTunes title and cover when
 * found.
 */
public class ChansonITunes {
    /**
     * The fields start as "", so an unset one reads as empty rather than null.
     */
    public String IMAGE = "";
    public String TITRE = "";
    public String radioCourante = "";
    public String titreCourant = "";

    public ChansonITunes() {
    }
}
