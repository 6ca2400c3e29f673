package com.brivano.objet;

/**
 * A radio category of the add-a-radio page, also used for the personal categories.
 */
public class Categorie {
    /**
     * getIdPaysOuCatFromLibelle returns ID_INTERNE as text when NOM matches.
     */
    public int ID_INTERNE;
    public String NOM;

    public String getNOM() {
        return NOM;
    }

    public int getID_INTERNE() {
        return ID_INTERNE;
    }
}
