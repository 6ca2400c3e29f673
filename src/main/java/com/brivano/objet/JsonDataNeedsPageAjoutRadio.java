package com.brivano.objet;

/**
 * What the add-a-radio page needs from the radio API: the countries and the categories.
 */
public class JsonDataNeedsPageAjoutRadio {
    /**
     * Both arrays start empty, so a lookup before they are filled returns "" instead of failing.
     */
    public Pays[] PAYS = new Pays[0];
    public Categorie[] CATEGORIES = new Categorie[0];

    public Categorie[] getCategories() {
        return CATEGORIES;
    }

    /**
     * The id of the entry shown under this label: a country in "CATEGORIE" list mode (the
     * spinner lists countries then), else a category. An unknown label gives "".
     */
    public String getIdPaysOuCatFromLibelle(String libelle, String listMode) {
        if ("CATEGORIE".equals(listMode)) {
            for (Pays pays : PAYS) {
                // The first match wins. An entry whose NOM is null throws NullPointerException
                // here.
                if (pays.getNOM().equals(libelle)) return pays.ID;
            }
        } else {
            for (Categorie categorie : CATEGORIES) {
                if (categorie.getNOM().equals(libelle)) return String.valueOf(categorie.getID_INTERNE());
            }
        }
        // A null label also ends here, since equals(null) is false.
        return "";
    }
}
