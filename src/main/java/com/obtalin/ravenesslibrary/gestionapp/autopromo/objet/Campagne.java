package com.obtalin.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * An auto-promo campaign of the app-management server: a link to another app with its icon,
 * rating and the texts of its interstitial.
 */
public class Campagne {
    public String link;
    public String link_impression;
    public String icone;
    /** Rating out of 50. */
    public int note;
    public int duree_inter_seconde;
    public boolean interDesignPopup;
    public PromoInter promo_inter;

    /**
     * The texts and button colours of the campaign's interstitial, as sent by the server.
     */
    public static class PromoInter {
        public String titre;
        public String sous_titre;
        public String titre_description;
        public String message;
        public String cta_text;
        public String cta_color_fond;
        public String cta_color_text;
    }
}
