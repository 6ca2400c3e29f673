package com.radios.radiolib.objet;

/**
 * A city (or a region in region apps).
 */
public class Ville {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";

    public Ville() {
    }

    /**
     * "Name, Region", or the name alone when the region is empty or the same.
     */
    public String getComplet() {
        String nom = NOM == null ? "" : NOM.trim();
        String region = REGION == null ? "" : REGION.trim();
        if (region.isEmpty() || region.equalsIgnoreCase(nom)) {
            return nom;
        }
        if (nom.isEmpty()) {
            return region;
        }
        return nom + ", " + region;
    }
}
