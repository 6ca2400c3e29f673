/*
 * Wraps one page of episodes in a list that starts empty.
 */
package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of episodes.
 */
public class Emissions {
    public List<Emission> emissions = new ArrayList<>();

    public Emissions() {
    }
}
