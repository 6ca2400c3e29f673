/*
 * Holds every podcast category in one list, which starts empty rather than null.
 */
package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * All podcast categories.
 */
public class CategoriesPodcast {
    public List<CategoriePodcast> categories = new ArrayList<>();

    public CategoriesPodcast() {
    }
}
