/*
 * A country whose NOM getIdPaysOuCatFromLibelle matches to return its ID.
 */
package com.brivano.objet;

public class Pays {
    public String ID;
    public String NOM;

    public String getNOM() {
        return NOM;
    }
}
