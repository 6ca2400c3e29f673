package com.radios.radiolib.objet;

/**
 * The PARAMETRES block of the radio list answer.
 */
public class Parametres {

    public Parametres() {
    }
}
