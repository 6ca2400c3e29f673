package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of podcasts.
 */
public class Podcasts {
    public List<Podcast> podcasts = new ArrayList<>();

    public Podcasts() {
    }
}
