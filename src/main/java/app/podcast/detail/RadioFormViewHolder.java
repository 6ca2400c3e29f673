/*
 * Drives a radio form that either submits a new radio to radioApi or edits the stream URL and name
 * of the radio held by radioController, depending on the current navigation screen. setVisible
 * switches the layout between the two modes. A click runs validateForm and then dispatches on the
 * same screen check. Adding goes through the inner AddRadioTask, which copies the fields when
 * constructed and reports through toasts. Updating calls StreamUpdater, patches the local radio
 * object and returns to the DETAIL screen. The submit button shows only while the privacy checkbox
 * is ticked, and the spinner is filled from the activity's pageAjoutData.
 */
package app.podcast.detail;

import android.app.ProgressDialog;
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

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.objet.Pays;

import app.remote.BackgroundTask;
import app.remote.ViewToggle;
import app.radio2.StreamUpdater;
import app.ui.panels.NavigationPanel;

import java.util.ArrayList;
import java.util.List;

public class RadioFormViewHolder extends ViewToggle {

    private EditText nameField;
    private EditText siteField;
    private EditText urlField;
    private EditText imageField;
    private Spinner spinner;
    /**
     * Privacy checkbox whose checked state controls whether the submit button is visible.
     */
    CheckBox checkBox;
    private Button submitButton;
    /**
     * Set in AddRadioTask.onPreExecute and dismissed in onPostExecute; it stays null until the
     * first add is sent.
     */
    private ProgressDialog progressDialog;

    MainActivity activity;

    public RadioFormViewHolder(View rootView, MainActivity activity) {
        super(rootView);
        this.activity = activity;

        nameField = this.view.findViewById(IdRes.radioNameInput);
        siteField = this.view.findViewById(IdRes.radioWebsiteInput);
        urlField = this.view.findViewById(IdRes.radioUrlInput);
        imageField = this.view.findViewById(IdRes.radioImageInput);
        submitButton = this.view.findViewById(IdRes.submitRadioButton);
        spinner = this.view.findViewById(IdRes.radioSpinner);
        checkBox = this.view.findViewById(IdRes.privacyCheckBox);

        // The prompt names the opposite of the list mode: PAYS mode asks for a category, and any
        // other mode asks for a country.
        if (activity.getString(StringRes.listMode).equals("PAYS")) {
            spinner.setPrompt(activity.getString(StringRes.chooseCategory));
        } else {
            spinner.setPrompt(activity.getString(StringRes.chooseCountry));
        }
        populateSpinner();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    // The add screen sends a new radio; any other screen edits the radio currently
                    // held by radioController.
                    if (activity.navigation.getCurrentScreen().equals(NavigationPanel.Screen.AJOUT)) {
                        new AddRadioTask();
                    } else {
                        // The server update is requested first, using the radio's internal id
                        // together with the typed URL and name.
                        StreamUpdater streamUpdater = new StreamUpdater(activity);
                        streamUpdater.updateStream(
                                String.valueOf(activity.radioController.getEmission().getRadio().getIdInterne()),
                                urlField.getText().toString(),
                                nameField.getText().toString());

                        // A fresh list replaces the earlier streams, so afterwards the local radio
                        // has exactly one stream, the typed URL.
                        activity.radioController.getEmission().getRadio().STREAMS = new ArrayList<>();
                        activity.radioController.getEmission().getRadio().STREAMS.add(urlField.getText().toString());
                        activity.radioController.getEmission().getRadio().setNom(nameField.getText().toString());

                        // The fields are cleared only after their text has been copied into the
                        // radio and the refresh has been requested.
                        activity.refreshCurrentRadio();
                        urlField.setText("");
                        nameField.setText("");
                        activity.navigation.setScreen(NavigationPanel.Screen.DETAIL, false);
                        activity.updateNavigation();
                    }
                }
            }
        });

        // The constructor never sets the button's starting visibility; only later checkbox changes
        // toggle it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateSubmitVisibility(buttonView, isChecked));
    }

    private void updateSubmitVisibility(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            submitButton.setVisibility(View.VISIBLE);
        else
            submitButton.setVisibility(View.GONE);
    }

    // fills the form either for adding a new radio or for updating the current one
    @Override public void setVisible(boolean visible) {
        // Only showing the form refills it; hiding just passes through to ViewToggle.
        if (visible) {
            if (activity.navigation.getCurrentScreen().equals(NavigationPanel.Screen.AJOUT)) {
                nameField.setText("");
                nameField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldText));
                urlField.setText("");
                spinner.setVisibility(View.VISIBLE);
                imageField.setVisibility(View.VISIBLE);
                siteField.setVisibility(View.VISIBLE);
                submitButton.setText(activity.getString(StringRes.addRadio));
            } else {
                nameField.setText(activity.radioController.getEmission().getRadio().getNom());
                nameField.setTextColor(ContextCompat.getColor(activity, ColorRes.lockedText));
                urlField.setText("");
                spinner.setVisibility(View.GONE);
                imageField.setVisibility(View.GONE);
                siteField.setVisibility(View.GONE);
                submitButton.setText(activity.getString(StringRes.updateRadio));
            }
        }
        super.setVisible(visible);
    }

    private boolean validateForm() {
        // Every field is checked even after one fails, so all invalid fields are styled in a
        // single pass.
        boolean valid = true;

        if (nameField.getText().toString().isEmpty()) {
            nameField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldErrorBackground));
            nameField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldErrorText));
            valid = false;
        } else {
            nameField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldBackground));
            nameField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldText));
        }

        if(urlField.getText().toString().isEmpty() || !urlField.getText().toString().startsWith("http") || urlField.getText().toString().length()<14 ) {
            urlField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldErrorBackground));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldErrorText));
            valid = false;
        } else {
            urlField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldBackground));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldText));
        }

        return valid;
    }

    /**
     * The field values and the country id are read when the task object is created on the UI
     * thread, not in doInBackground, so later edits do not change what is sent.
     */
    private class AddRadioTask extends BackgroundTask {
        /**
         * Set when addRadio throws; response then keeps its initial empty object.
         */
        boolean failed = false;
        JsonDataRetourPageAjout response = new JsonDataRetourPageAjout();

        String name = nameField.getText().toString();
        String site = siteField.getText().toString();
        String url = urlField.getText().toString();
        String image = imageField.getText().toString();
        /**
         * Maps the selected spinner label to an id through pageAjoutData and the list mode. The
         * first spinner item is the prompt text, so it can be the selection.
         */
        String country = activity.pageAjoutData.getIdPaysOuCatFromLibelle((String)spinner.getSelectedItem(), activity.getString(StringRes.listMode));

        @Override protected void doInBackground() {
            try {
                // Any exception from the call is printed and recorded in failed rather than
                // propagated.
                response = activity.radioApi.addRadio(name, site, url, image, country, activity.getString(StringRes.apiSource));
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }

        @Override public void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so it stays until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(StringRes.sending), true, false);
        }

        @Override public void onPostExecute() {
            // addRadio may hand back null; replacing it keeps the SUCCES and ERROR_MESSAGE reads
            // below from throwing.
            if (null == response) response = new JsonDataRetourPageAjout();
            // On failure the dialog is closed and the typed values stay in the form, so the same
            // data can be submitted again.
            if (failed || !response.SUCCES) {
                progressDialog.dismiss();
                Log.e("DEBUG", "Ajout radio : "+response.ERROR_MESSAGE);
                // A failing toast is caught so it cannot stop the method; the dialog has already
                // been dismissed by then.
                try {
                    Toast.makeText(activity, activity.getString(StringRes.addRadioError), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                Toast.makeText(activity, activity.getString(StringRes.addRadioOk), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The fields are cleared only on success, after the confirmation toast.
            nameField.setText("");
            siteField.setText("");
            urlField.setText("");
            imageField.setText("");
            progressDialog.dismiss();
        }
    }


    /**
     * Builds the list as a prompt entry followed by country names in CATEGORIE mode, or category
     * names in any other mode, then installs a new adapter. If reading the data throws, the items
     * collected so far are still used, at least the prompt.
     */
    public void populateSpinner() {
        List<String> spinnerItems = new ArrayList<>();

        try {
            if (activity.getString(StringRes.listMode).equals("CATEGORIE")) {
                spinnerItems.add(activity.getString(StringRes.chooseCountry));
                Pays[] countries = activity.pageAjoutData.PAYS;

                for (Pays country : countries) {
                    spinnerItems.add(country.getNOM());
                }
            } else {
                spinnerItems.add(activity.getString(StringRes.chooseCategory));
                JsonDataNeedsPageAjoutRadio pageData = activity.pageAjoutData;
                // The null check is made only in this branch. In the other branch a missing
                // pageAjoutData throws and is caught below, leaving just the prompt.
                if (null != pageData) {
                    Categorie[] categories = pageData.getCategories();
                    for (Categorie category : categories) {
                        spinnerItems.add(category.getNOM());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the platform's stock layouts: simple_spinner_item for the closed spinner and
        // simple_spinner_dropdown_item for the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
    }
}
