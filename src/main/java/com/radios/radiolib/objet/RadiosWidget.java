package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * The radios shown by the home-screen widget, most recent first.
 */
public class RadiosWidget {
    public List<UneRadio> radios = new ArrayList<>();

    public RadiosWidget() {
    }
}
