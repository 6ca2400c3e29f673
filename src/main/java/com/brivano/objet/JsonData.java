package com.brivano.objet;

import com.radios.radiolib.objet.Parametres;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio list answer of the radio API.
 */
public class JsonData {
    /**
     * RADIOS starts as an empty list. PARAMETRES has no default and stays null until set.
     */
    public List<UneRadio> RADIOS = new ArrayList<>();
    public Parametres PARAMETRES;
    public int NB_RADIOS_LIKED;
}
