package com.radios.radiolib.objet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The item being played or selected: either a radio or a podcast episode (never both).
 */
public class EmissionOuRadio {
    /**
     * The constructors and setters set at most one of radio and emission. Every getter checks
     * emission first.
     */
    private UneRadio radio;
    private Emission emission;

    public EmissionOuRadio() {
    }

    public EmissionOuRadio(UneRadio radio) {
        this.radio = radio;
    }

    public EmissionOuRadio(Emission emission) {
        this.emission = emission;
    }

    public Emission getEmission() {
        return emission;
    }

    /**
     * Returns a new blank Emission (id -1) when there is none, so callers need no null check.
     * Changes made to it are not kept.
     */
    public Emission getEmissionNonNull() {
        return emission == null ? new Emission() : emission;
    }

    public UneRadio getRadio() {
        return radio;
    }

    public void setRadio(UneRadio radio) {
        this.radio = radio;
        // Clearing the episode keeps the one-item rule.
        this.emission = null;
    }

    public UneRadio getRadioNonNull() {
        return radio == null ? new UneRadio() : radio;
    }

    public boolean hasId() {
        if (emission != null) {
            return emission.id != -1;
        }
        // -1 is the no-id value for both kinds.
        return radio != null && radio.getId() != -1;
    }

    /**
     * Whether a list row (UneRadio or Emission) is this item, by id.
     */
    public boolean isThis(Object row) {
        if (row instanceof EmissionOuRadio) {
            EmissionOuRadio other = (EmissionOuRadio) row;
            // Compares with whichever item the other holds. One that holds neither ends at the
            // final false.
            return isThis(other.emission != null ? other.emission : other.radio);
        }
        if (row instanceof UneRadio) {
            UneRadio other = (UneRadio) row;
            // A radio converted from an episode by getRadioOuEmissionConverted is compared as that
            // episode.
            if (other.emission != null) {
                return isThis(other.emission);
            }
            // An unset id of -1 never matches, even against another -1.
            return emission == null && radio != null && radio.getId() != -1 && radio.getId() == other.getId();
        }
        if (row instanceof Emission) {
            Emission other = (Emission) row;
            return emission != null && emission.id != -1 && emission.id == other.id;
        }
        return false;
    }

    /**
     * Makes this item the given list row (UneRadio or Emission); other rows are ignored.
     */
    public void setThis(Object row) {
        if (row instanceof UneRadio) {
            UneRadio other = (UneRadio) row;
            // A converted radio is unwrapped back to its episode, so the item stays an episode.
            if (other.emission != null) {
                radio = null;
                emission = other.emission;
            } else {
                radio = other;
                emission = null;
            }
        } else if (row instanceof Emission) {
            radio = null;
            emission = (Emission) row;
        } else if (row instanceof EmissionOuRadio) {
            // Copies the references, so both wrappers then share the same radio or episode
            // objects.
            radio = ((EmissionOuRadio) row).radio;
            emission = ((EmissionOuRadio) row).emission;
        }
    }

    public String getNom() {
        if (emission != null) {
            return emission.title == null ? "" : emission.title;
        }
        return radio == null ? "" : radio.getNom();
    }

    /**
     * A radio's categories, or the categories of an episode's podcast joined with ", ".
     */
    public String getCategoriesToDisplay() {
        if (emission != null) {
            if (emission.podcast == null) {
                return "";
            }
            List<String> labels = new ArrayList<>();
            for (CategoriePodcast categorie : emission.podcast.getListCategorie()) {
                if (categorie.libelle != null && !categorie.libelle.isEmpty()) {
                    labels.add(categorie.libelle);
                }
            }
            return TextUtils.join(", ", labels);
        }
        return radio == null ? "" : radio.getCATEGORIES();
    }

    /**
     * A radio's likes, or the favourite count of an episode's podcast.
     */
    public String getDisplayLikes() {
        if (emission != null) {
            // An episode without a podcast shows "0" likes.
            return emission.podcast == null ? "0" : UneRadio.formatCount(emission.podcast.nbFavoris);
        }
        return radio == null ? "0" : radio.getDisplayLikes();
    }

    public String getUrlImageBig() {
        if (emission != null) {
            return emission.podcast == null || emission.podcast.logo == null ? "" : emission.podcast.logo;
        }
        return radio == null ? "" : radio.getUrlImageBig();
    }

    public boolean isLiked() {
        if (emission != null) {
            return emission.podcast != null && emission.podcast.isFavoris;
        }
        return radio != null && radio.LIKED;
    }

    /**
     * The radio the player plays: the radio itself, or for an episode a radio built from it (the
     * episode link as its only stream, the podcast's title and logo) that keeps the episode, so
     * that UneRadio.toPodcastOuRadio gives the episode back.
     */
    public UneRadio getRadioOuEmissionConverted() {
        if (emission == null) {
            return getRadioNonNull();
        }
        UneRadio converted = new UneRadio();
        // Example: an episode with link L and podcast P gives a radio named after the episode,
        // with streams [L], P's title in CATEGORIES and P's logo as both images.
        converted.NOM = emission.title == null ? "" : emission.title;
        converted.STREAMS = new ArrayList<>();
        // Without a link the stream list is empty rather than holding an empty string.
        if (emission.link != null && !emission.link.isEmpty()) {
            converted.STREAMS.add(emission.link);
        }
        Podcast podcast = emission.podcast;
        if (podcast != null) {
            converted.CATEGORIES = podcast.title == null ? "" : podcast.title;
            converted.URL_IMAGE_BIG = podcast.logo == null ? "" : podcast.logo;
            converted.URL_IMAGE_MINI = converted.URL_IMAGE_BIG;
            converted.LIKED = podcast.isFavoris;
            converted.NB_LIKES = podcast.nbFavoris;
        }
        // Keeps the episode so that toPodcastOuRadio and isThis map this radio back to it.
        converted.emission = emission;
        return converted;
    }

    @Override
    public String toString() {
        return getNom();
    }
}
