/*
 * Runs the search bar. Its text field calls the activity's refreshSearch on every edit and on the
 * keyboard's Done or Search action, and the clear button calls the activity's clearFilters. The
 * field is filled with the saved query from settings on creation. When the bar's visibility
 * changes, the hint follows the current tab, podcasts or radios.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ci.IdRes;
import ci.StringRes;

import com.brivano.etatsunis.MainActivity;

import app.ui.panels.TabSwitcher;

import app.remote.Analytics;
import app.remote.ViewToggle;

public class SearchBarHolder extends ViewToggle
{
    MainActivity activity = null;
    public EditText searchField = null;
    private ImageView clearButton = null;

    public SearchBarHolder(View view, MainActivity activity)
    {
        super(view);
        this.activity = activity;
        clearButton = view.findViewById(IdRes.clearSearchButton);

        searchField = view.findViewById(IdRes.searchField);
        searchField.setTypeface(activity.fontManager.getBoldTypeface());
        // Setting the saved query here does not fire afterTextChanged, and so refreshSearch, because
        // the watcher is added later.
        searchField.setText(activity.settings.getSearchQuery());
        searchField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(activity, v, actionId, event));

        searchField.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable editable)
            {
                activity.refreshSearch();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        // ACTION_DOWN logs one event per touch; returning false leaves focus and cursor handling
        // to the field.
        searchField.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                Analytics.logEvent("search_focus");
            }
            return false;
        });

        clearButton.setOnClickListener(v -> activity.clearFilters());
    }

    /**
     * Done and Search both hide the keyboard and run the search again, although the text watcher
     * has already searched on each edit. Returning false lets the field's default action handling
     * continue.
     */
    private boolean onEditorAction(MainActivity activity, TextView textView, int actionId, KeyEvent keyEvent)
    {
        // OK
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            activity.inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(),
                    0);
            activity.refreshSearch();

            Analytics.logEvent("search_ok");
        }

        // Pass-on
        return false;
    }

    /**
     * The hint is chosen on every change, whether showing or hiding, from the tab switcher's mode;
     * any mode other than podcasts gets the radios hint.
     */
    @Override
    public void onVisibilityChange(boolean isVisible)
    {
        if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts)
        {
            searchField.setHint(StringRes.searchPodcastsHint);
        } else
        {
            searchField.setHint(StringRes.searchRadiosHint);
        }
    }
}
