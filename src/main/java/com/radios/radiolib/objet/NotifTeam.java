package com.radios.radiolib.objet;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * The header row that switches the team notifications on or off.
 */
public class NotifTeam extends ObjRecyclerViewAbstract {

    public NotifTeam() {
    }
}
