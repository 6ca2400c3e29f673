package com.radios.radiolib.objet;

/**
 * A podcast category; id 0 means no category.
 */
public class CategoriePodcast {
    public int id = 0;
    public String libelle = "";

    public CategoriePodcast() {
    }

    @Override
    public String toString() {
        // A null label gives "" rather than "null".
        return libelle == null ? "" : libelle;
    }
}
