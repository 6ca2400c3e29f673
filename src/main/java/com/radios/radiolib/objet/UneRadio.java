package com.radios.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One radio of the list_v2 answer. A radio built from a podcast episode (see
 * EmissionOuRadio.getRadioOuEmissionConverted) keeps that episode in {@code emission}.
 */
public class UneRadio extends ObjRecyclerViewAbstract {
    public int ID = -1;
    public int ID_INTERNE = -1;
    public String NOM = "";
    public String CATEGORIES = "";
    public String CATEGORIE3 = "";
    public boolean CATEGORIE_PERSO = false;
    public String URL_IMAGE_BIG = "";
    public String URL_IMAGE_MINI = "";
    public int NB_LIKES = 0;
    public int BITRATE = 0;
    public boolean LIKED = false;
    public boolean allowUpdateImage = false;
    public List<String> STREAMS = new ArrayList<>();
    public Emission emission = null;

    public UneRadio() {
    }

    public int getId() {
        return ID;
    }

    public String getIdString() {
        return String.valueOf(ID);
    }

    public int getIdInterne() {
        return ID_INTERNE;
    }

    public String getNom() {
        return NOM == null ? "" : NOM;
    }

    public void setNom(String nom) {
        NOM = nom;
    }

    /**
     * The categories sent by the server, followed by the user's own category (CATEGORIE3) when it
     * is set and not already among them.
     */
    public String getCATEGORIES() {
        String categories = CATEGORIES == null ? "" : CATEGORIES.trim();
        if (CATEGORIE_PERSO && CATEGORIE3 != null && !CATEGORIE3.trim().isEmpty()) {
            String perso = CATEGORIE3.trim();
            if (categories.isEmpty()) {
                return perso;
            }
            for (String categorie : categories.split(",")) {
                if (categorie.trim().equalsIgnoreCase(perso)) {
                    return categories;
                }
            }
            return categories + ", " + perso;
        }
        return categories;
    }

    public void setCATEGORIE3(String categorie) {
        CATEGORIE3 = categorie;
    }

    public boolean isCATEGORIE_PERSO() {
        return CATEGORIE_PERSO;
    }

    public void setCATEGORIE_PERSO(boolean perso) {
        CATEGORIE_PERSO = perso;
    }

    public String getUrlImageBig() {
        return URL_IMAGE_BIG == null ? "" : URL_IMAGE_BIG;
    }

    public String getUrlImageMini() {
        if (URL_IMAGE_MINI == null || URL_IMAGE_MINI.isEmpty()) {
            return getUrlImageBig();
        }
        return URL_IMAGE_MINI;
    }

    public int getLikes() {
        return NB_LIKES;
    }

    public void setLikes(int likes) {
        NB_LIKES = likes;
    }

    /**
     * Compact like count: 950 stays "950", 1234 gives "1.2k", 2500000 gives "2.5M".
     */
    public String getDisplayLikes() {
        return formatCount(NB_LIKES);
    }

    /**
     * The bitrate prefix of the category line: "128 kbps" alone when there are no categories,
     * "128 kbps - " before them otherwise, and "" when the bitrate is unknown.
     */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE <= 0) {
            return "";
        }
        String bitrate = BITRATE + " kbps";
        if (categories == null || categories.trim().isEmpty()) {
            return bitrate;
        }
        return bitrate + " - ";
    }

    @Override
    public boolean isAd() {
        return false;
    }

    public EmissionOuRadio toPodcastOuRadio() {
        if (emission != null) {
            return new EmissionOuRadio(emission);
        }
        return new EmissionOuRadio(this);
    }

    @Override
    public String toString() {
        return getNom();
    }

    static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count < 1000000) {
            return compact(count / 1000.0) + "k";
        }
        return compact(count / 1000000.0) + "M";
    }

    private static String compact(double value) {
        if (value >= 100) {
            return String.valueOf((long) Math.floor(value));
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
