package com.radios.radiolib.objet;

/**
 * The language of a podcast.
 */
public class Langue {
    /**
     * Starts as "" rather than null.
     */
    public String libelle = "";

    public Langue() {
    }
}
