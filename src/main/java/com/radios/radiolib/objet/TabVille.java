package com.radios.radiolib.objet;

/**
 * A page of cities found by a city search.
 */
public class TabVille {
    public Ville[] VILLES = new Ville[0];

    public TabVille() {
    }
}
