package com.radios.radiolib.objet;

/**
 * The number of favourite podcasts.
 */
public class Total {
    public int total = 0;

    public Total() {
    }
}
