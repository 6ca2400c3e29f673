package com.radios.radiolib.objet;

/**
 * The number of unread notifications.
 */
public class NbNotif {
    public int nbNotif = 0;

    public NbNotif() {
    }

    /**
     * The count as text for a badge; above 99 it shows "99+".
     */
    public String getNbNotif() {
        if (nbNotif > 99) {
            return "99+";
        }
        // Negative counts show as 0. Example: 150 shows "99+" and 7 shows "7".
        return String.valueOf(Math.max(nbNotif, 0));
    }
}
