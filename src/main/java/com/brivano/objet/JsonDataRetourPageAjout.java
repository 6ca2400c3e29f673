package com.brivano.objet;

/**
 * The answer of the radio API to an added radio or stream.
 */
public class JsonDataRetourPageAjout {
    public boolean SUCCES;
    /**
     * Starts as an empty string rather than null.
     */
    public String ERROR_MESSAGE = "";
}
