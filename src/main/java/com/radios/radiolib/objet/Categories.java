package com.radios.radiolib.objet;

/**
 * The radio categories of a country.
 */
public class Categories {
    /**
     * Empty rather than null when no category is set.
     */
    public Categorie[] CATEGORIES = new Categorie[0];

    public Categories() {
    }
}
