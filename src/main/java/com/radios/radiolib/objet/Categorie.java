package com.radios.radiolib.objet;

/**
 * A radio category. Only an ID above 0 is a real category; 0 is "all categories".
 */
public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";

    public Categorie() {
    }

    /**
     * The "all categories" entry, ID 0, with a null label stored as "".
     */
    public static Categorie createDefautAll(String label) {
        Categorie all = new Categorie();
        all.ID = 0;
        all.LIBELLE = label == null ? "" : label;
        return all;
    }
}
