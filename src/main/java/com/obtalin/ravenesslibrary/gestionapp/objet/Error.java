package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * The error block of an answer of the app-management server.
 */
public class Error {
    public boolean ERROR;
    /**
     * Defaults to "", so getERROR_MESSAGE gives "" rather than null when nothing sets it.
     */
    public String ERROR_MESSAGE = "";
    public int ERROR_CODE;

    public boolean isERROR() {
        return ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public int getERROR_CODE() {
        return ERROR_CODE;
    }
}
