/*
 * Parses a small needs JSON with Gson and checks that getIdPaysOuCatFromLibelle finds the label
 * only in the list its mode names.
 */
package com.brivano.objet;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class JsonDataNeedsPageAjoutRadioTest {

    @Test
    public void spinnerLabelGivesTheCountryOrCategoryIdOfTheListMode() {
        JsonDataNeedsPageAjoutRadio needs = new Gson().fromJson(
                "{\"PAYS\":[{\"ID\":\"US\",\"NOM\":\"United States\"}],"
                        + "\"CATEGORIES\":[{\"ID_INTERNE\":7,\"NOM\":\"Jazz\"}]}",
                JsonDataNeedsPageAjoutRadio.class);

        // In CATEGORIE mode the spinner lists countries, in PAYS mode categories.
        assertEquals("US", needs.getIdPaysOuCatFromLibelle("United States", "CATEGORIE"));
        assertEquals("7", needs.getIdPaysOuCatFromLibelle("Jazz", "PAYS"));
        // Jazz is in the categories, but CATEGORIE mode searches only countries, so no match gives
        // an empty string.
        assertEquals("", needs.getIdPaysOuCatFromLibelle("Jazz", "CATEGORIE"));
    }
}
