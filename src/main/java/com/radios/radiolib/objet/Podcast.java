package com.radios.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * One podcast. {@code categorie_user} is the user's own category (id 0 when none).
 */
public class Podcast extends ObjRecyclerViewAbstract {
    public int id = -1;
    public String title = "";
    public String description = "";
    public String logo = "";
    public Langue langue = new Langue();
    public boolean isFavoris = false;
    public boolean withNotif = false;
    public boolean isVideo = false;
    public int nbFavoris = 0;
    public int nbVisionnage = 0;
    public int ttEmissions = 0;
    public int ttNewEmissions = 0;
    public List<CategoriePodcast> categories = new ArrayList<>();
    public CategoriePodcast categorie_user = new CategoriePodcast();

    public Podcast() {
    }

    /**
     * The podcast's categories followed by the user's own category when it is set and not already
     * among them; never null.
     */
    public List<CategoriePodcast> getListCategorie() {
        List<CategoriePodcast> list = new ArrayList<>();
        if (categories != null) {
            for (CategoriePodcast categorie : categories) {
                if (categorie != null) {
                    list.add(categorie);
                }
            }
        }
        if (categorie_user != null && categorie_user.id != 0) {
            boolean present = false;
            for (CategoriePodcast categorie : list) {
                if (categorie.id == categorie_user.id) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                list.add(categorie_user);
            }
        }
        return list;
    }
}
