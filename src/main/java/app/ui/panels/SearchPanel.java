/*
 * Builds a city search overlay inside the given container. Every edit of the input, and the search
 * or done key, runs a CitySearchLoader query whose results fill the list. Picking a result passes
 * the Ville to the ResultListener and then hides the keyboard and the panel. The clear button
 * hides everything, empties the input and passes null. setVisible toggles the container rather
 * than the inflated view, and focuses the input when showing.
 */
package app.ui.panels;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radios.list.CitySearchLoader;

import app.res.Ids;
import app.res.LayoutIds;

import com.radios.radiolib.objet.Ville;
import com.brivano.etatsunis.MainActivity;
import app.remote.FontManager;

public class SearchPanel {
    public interface ResultListener {
        void onCitySelected(Ville ville);
    }

    MainActivity activity;
    View rootView;

    RelativeLayout container, secondaryContainer;
    ImageView clearButton;
    RecyclerView resultsView;

    EditText searchInput;
    CitySearchLoader searchLoader;

    ResultListener listener;

    public SearchPanel(MainActivity activity, RelativeLayout container, RelativeLayout secondaryContainer, ResultListener listener) {
        this.rootView = View.inflate(activity, LayoutIds.city_search_layout, null);
        FontManager.applyTypeface(rootView, activity.fontManager.getRegularTypeface());

        this.container = container;
        this.secondaryContainer = secondaryContainer;
        this.listener = listener;

        // The inflated view joins the container straight away, so hiding or showing the container
        // hides or shows the whole panel.
        this.container.addView(rootView);

        clearButton = rootView.findViewById(Ids.close_button);
        resultsView = rootView.findViewById(Ids.chart_recycler_view);
        searchInput = rootView.findViewById(Ids.search_input);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keyboard
                hideKeyboard();

                // hide panel
                setVisible(false);

                // clear search
                searchInput.setText("");
                // Emptying the text fires afterTextChanged, so the loader also runs a search for
                // the empty string before the listener receives null.
                SearchPanel.this.listener.onCitySelected(null);
            }
        });

        // The outer listener is told first, and only then are the keyboard and the panel hidden.
        this.searchLoader = new CitySearchLoader(activity, (ProgressBar) rootView.findViewById(Ids.loading_spinner), new CitySearchLoader.SelectionListener() {
            @Override
            public void onCitySelected(Ville ville) {
                SearchPanel.this.listener.onCitySelected(ville);
                hideKeyboard();
                setVisible(false);
            }
        });

        // The loader is also the list's adapter, so the list shows what the loader holds.
        resultsView.setAdapter(searchLoader);
        resultsView.setLayoutManager(new LinearLayoutManager(activity));

        bindListeners();

        // Assigned last. hideKeyboard reads this field, so it must not run before the constructor
        // has finished.
        this.activity = activity;
    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done actions hide the keyboard and then query with the
                // current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    searchLoader.search(searchInput.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Queries on every edit, whether from typing or from setText, so each keystroke
                // starts a search.
                searchLoader.search(searchInput.getText().toString());
            }
        });
    }

    /**
     * Focus is cleared first, so the input no longer holds focus once the keyboard is gone.
     */
    public void hideKeyboard() {
        searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Hiding clears neither the focus nor the text; only showing requests focus for the input.
     */
    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            searchInput.requestFocus();
        }
    }
}
