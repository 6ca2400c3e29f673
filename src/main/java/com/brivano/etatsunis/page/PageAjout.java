/*
 * Drives a form screen that either submits a new radio station or edits the stream of the radio
 * now playing, depending on which navigation screen is current. The constructor finds the form
 * views, fills the spinner from mainActivity.pageAjoutData and wires the submit button and the
 * privacy checkbox. The checkbox shows or hides that button. On a click, validateInput must pass
 * first. On the AJOUT screen an AddRadioTask then posts the form through mainActivity.radioApi;
 * otherwise the current radio's stream and name are updated in place and the app returns to
 * DETAIL. Each time the page is shown, setVisible resets the fields and switches the layout to the
 * active mode.
 */
package com.brivano.etatsunis.page;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.objet.Pays;

import app.radio2.StreamUpdater;
import app.remote.ViewToggle;
import app.ui.panels.NavigationPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageAjout extends ViewToggle {
    private MainActivity mainActivity;
    private EditText editNomRadio;
    private EditText editUrlSite;
    private EditText editUrlFlux;
    private EditText editUrlImage;
    private Button buttonAjouter;
    private ProgressDialog progressDialog;
    private Spinner spinnerPays;
    /**
     * Package-private; its checked state decides whether the submit button is visible at all.
     */
    CheckBox checkPrivacy;

    public PageAjout(View viewPaseAjout, final MainActivity activity) {
        super(viewPaseAjout);
        this.mainActivity = activity;

        editNomRadio = (EditText) view.findViewById(R.id.editText_nomRadio);
        editUrlSite = (EditText) view.findViewById(R.id.editText_urlSite);
        editUrlFlux = (EditText) view.findViewById(R.id.editText_urlFlux);
        editUrlImage = (EditText) view.findViewById(R.id.editText_urlImage);
        buttonAjouter = (Button) view.findViewById(R.id.button_ajouter);
        spinnerPays = (Spinner) view.findViewById(R.id.spinner_pays);
        checkPrivacy = (CheckBox) view.findViewById(R.id.cb_privacy);


        // The spinner offers the other grouping than the app's own: an app organised by country
        // (PAYS) asks for a category, and any other type asks for a country, matching what
        // remplirSelectPageAjout puts in the list.
        if (this.mainActivity.getString(R.string.type_radio).equals("PAYS")) {
            this.spinnerPays.setPrompt(this.mainActivity.getString(R.string.categorie));
        } else {
            this.spinnerPays.setPrompt(this.mainActivity.getString(R.string.pays));
        }


        remplirSelectPageAjout();


        buttonAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // One button serves both modes, and the current navigation screen picks the
                    // mode rather than any state kept by this page.
                    if (activity.navigation.getCurrentScreen().equals(NavigationPanel.Screen.AJOUT)) {
                        // The argument reaches doInBackground, but addRadio never reads it; the
                        // task sends the form values it captured when it was constructed.
                        new AddRadioTask().execute("");
                    } else {
                        // The stream change is sent under the current radio's internal id, and the
                        // lines after it change the local radio object to match.
                        new StreamUpdater(mainActivity).updateStream(String.valueOf(mainActivity.radioController.getEmission().getRadio().getIdInterne()), editUrlFlux.getText().toString(), editNomRadio.getText().toString());
                        // STREAMS becomes a single-element list holding only the new URL, so any
                        // other streams the radio held are dropped locally.
                        mainActivity.radioController.getEmission().getRadio().STREAMS = new ArrayList<>(Arrays.asList(editUrlFlux.getText().toString()));
                        mainActivity.radioController.getEmission().getRadio().setNom(editNomRadio.getText().toString());
                        // The radio is played again so the player picks up the new stream URL.
                        mainActivity.refreshCurrentRadio();

                        // The fields are cleared before leaving, so the next visit does not show
                        // the old values.
                        editUrlFlux.setText("");
                        editNomRadio.setText("");
                        mainActivity.navigation.navigateTo(NavigationPanel.Screen.DETAIL);
                        mainActivity.updateNavigation();
                    }
                }
            }
        });

        checkPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE, not INVISIBLE, so the button also gives up its layout space until the box
                // is checked.
                buttonAjouter.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });



    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean validateInput() {
        boolean valide = true;
        if (editNomRadio.getText().toString().equals("")) {
            valide = false;

            // setBackground needs API 16, so it runs only from that level up, while the text
            // colour is set on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                editNomRadio.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_rouge));
            editNomRadio.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                editNomRadio.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_normal));
            editNomRadio.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
        }

        // An empty string also fails the length test, so the first condition never decides the
        // result alone.
        if (editUrlFlux.getText().toString().equals("") || !editUrlFlux.getText().toString().startsWith("http") || editUrlFlux.getText().toString().length()<14) {
            valide = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                editUrlFlux.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_rouge));
            editUrlFlux.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                editUrlFlux.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.et_pa_normal));
            editUrlFlux.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
        }

        return valide;
    }

    //remplissage du spinner
    public void remplirSelectPageAjout() {
        // A placeholder label always goes in first, so spinner positions sit one past the data
        // list's positions. For that reason AddRadioTask maps the selected label back to an id
        // instead of using the position.
        List<String> listeVal = new ArrayList<String>();
        try {
            if (mainActivity.getString(R.string.type_radio).equals("CATEGORIE")) {
                listeVal.add(mainActivity.getString(R.string.pays));

                // On the CATEGORIE branch pageAjoutData is not null-checked; a null is caught below and
                // leaves only the placeholder.
                for (Pays unPays : mainActivity.pageAjoutData.PAYS) {
                    listeVal.add(unPays.getNOM());
                }
            } else {
                listeVal.add(mainActivity.getString(R.string.categorie));

                // With no page data loaded yet, this branch leaves only the placeholder in the
                // list.
                if (mainActivity.pageAjoutData != null) {
                    for (Categorie uneCat : mainActivity.pageAjoutData.getCategories()) {
                        listeVal.add(uneCat.getNOM());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A new adapter replaces the old one on each call, so calling again after pageAjoutData
        // arrives refreshes the choices.
        ArrayAdapter<String> dataAdapterCat = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, listeVal);
        dataAdapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPays.setAdapter(dataAdapterCat);
    }

    @Override
    public void setVisible(boolean displayed) {
        // Only showing the page resets it; hiding goes straight to super. Neither mode clears the
        // site and image fields here.
        if (displayed) {
            if (mainActivity.navigation.getCurrentScreen().equals(NavigationPanel.Screen.AJOUT)) {
                editNomRadio.setText("");
                editNomRadio.setTextColor(ContextCompat.getColor(mainActivity, R.color.inputGris));
                editUrlFlux.setText("");
                spinnerPays.setVisibility(View.VISIBLE);

                editUrlImage.setVisibility(View.VISIBLE);
                editUrlSite.setVisibility(View.VISIBLE);
                buttonAjouter.setText(mainActivity.getString(R.string.ajouter_la_radio));
            } else {
                // In edit mode the name starts as the current radio's name in black, while the URL
                // always starts empty and must be typed in again.
                editNomRadio.setText(mainActivity.radioController.getEmission().getRadio().getNom());
                editNomRadio.setTextColor(ContextCompat.getColor(mainActivity, R.color.black));
                editUrlFlux.setText("");
                spinnerPays.setVisibility(View.GONE);
                editUrlImage.setVisibility(View.GONE);
                editUrlSite.setVisibility(View.GONE);
                buttonAjouter.setText(mainActivity.getString(R.string.update_radio));
            }
        }


        super.setVisible(displayed);
    }


    /*
    * Classe pour - Envoyer les donnnées pour nouvelle radio
    *             - Afficher un message de succès ou d'erreur à l'utilisateur
    */
    private class AddRadioTask extends AsyncTask<String, Integer, String> {
        /**
         * The result starts as an empty object and is replaced only when the API call returns. If
         * the call throws, failed is set instead, and showResult takes the error path without
         * depending on a response.
         */
        JsonDataRetourPageAjout result = new JsonDataRetourPageAjout();

        boolean failed = false;
        /**
         * Field initializers run when the task is built inside onClick on the UI thread, so the
         * form is snapshotted before doInBackground runs on a worker thread. Edits made after the
         * click are not sent.
         */
        String nomRadio = editNomRadio.getText().toString();
        String urlSite = editUrlSite.getText().toString();
        String urlFlux = editUrlFlux.getText().toString();
        String urlImage = editUrlImage.getText().toString();
        /**
         * The selected spinner label is mapped back to an id; the placeholder entry passes its own
         * label in. Without page data (not loaded yet) no id is known and "" is sent.
         */
        String idPays = mainActivity.pageAjoutData == null ? "" : mainActivity.pageAjoutData.getIdPaysOuCatFromLibelle((String) spinnerPays.getSelectedItem(), mainActivity.getString(R.string.type_radio));

        protected String addRadio(String... params) {
            try {
                // Runs on the background thread; the app's country code resource is sent together
                // with the form values.
                result = mainActivity.radioApi.addRadio(nomRadio, urlSite, urlFlux, urlImage, idPays, mainActivity.getString(R.string.code_pays));

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            // The returned string carries nothing; showResult reads the failed flag and the result
            // field instead.
            return "";
        }

        /**
         * The parameter shadows the field, so this.result is the API response and result is the
         * empty string from doInBackground.
         */
        protected void showResult(String result) {
            if (this.result == null)
                this.result = new JsonDataRetourPageAjout();

            // Both a thrown call and an answer with SUCCES false end here. The dialog is dismissed
            // but the fields are kept so the user can retry; only the success branch clears them.
            if (failed || !this.result.SUCCES) {
                progressDialog.dismiss();
                Log.e("DEBUG", "Ajout radio : "+this.result.ERROR_MESSAGE);
                try {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.erreur_ajout), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.demande_envoye), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editNomRadio.setText("");
                editUrlSite.setText("");
                editUrlFlux.setText("");
                editUrlImage.setText("");
                progressDialog.dismiss();
            }
        }
        // Envoi de la demande
        @Override
        protected String doInBackground(String... param) {

            return addRadio(param);
        }

        // Message de succès ou d'erreur
        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. The dialog is indeterminate and cannot be
            // cancelled (true, false), and it is stored in the outer field so showResult can
            // dismiss it.
            progressDialog = ProgressDialog.show(mainActivity, "", mainActivity.getString(R.string.envoi_en_cours), true, false);
        }
    }
}
