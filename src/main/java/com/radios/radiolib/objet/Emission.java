package com.radios.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * One podcast episode. {@code duree} is in seconds; {@code podcast} is set by the app, not sent.
 */
public class Emission extends ObjRecyclerViewAbstract {
    /**
     * -1 means no id, and hasId and isThis in EmissionOuRadio never match it.
     */
    public int id = -1;
    public String title = "";
    public String description = "";
    public String link = "";
    public Podcast podcast = null;
    public boolean isVideo = false;
    public boolean isNew = false;
    public long duree = 0;
    public int nbVisionnage = 0;
    public CountDown duree_countdown = new CountDown();
    public CountDown date_publish_countdown = new CountDown();

    public Emission() {
    }

    /**
     * Wraps this episode as the current item.
     */
    public EmissionOuRadio toPodcastOuRadio() {
        return new EmissionOuRadio(this);
    }
}
