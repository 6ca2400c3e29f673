package com.radios.radiolib.objet;

/**
 * An episode with its podcast, as a notification opens it.
 */
public class PodcastEmission {
    public Podcast podcast;
    public Emission emission;

    public PodcastEmission() {
    }
}
