/*
 * Shows the categories in a grid overlay and passes a tapped category to a listener. The
 * constructor binds a CategoryAdapter, which has its own progress bar, to the RecyclerView, takes
 * the column count from a string resource and starts hidden. load asks the adapter to fetch
 * categories, setDisplayed shows or hides the root view, and the OK text hides it again. Set the
 * listener through setOnEvent before any tap, because the adapter callback calls it without a null
 * check.
 */
package com.brivano.etatsunis.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.Categorie;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import app.radios.list.CategoryAdapter;

/*
 * Page où s'affiche la liste des catégories
 */
public class PageCategorie {
    MainActivity mainActivity;
    public CategoryAdapter categoryAdapter = null;
    View root;
    TextView tvOk;
    RecyclerView recycler;
    protected onEvent onEvent = null;
    GridLayoutManager gridManager;


    public PageCategorie(View rootPage, MainActivity activity) {
        mainActivity = activity;
        root = rootPage;
        recycler = (RecyclerView) rootPage.findViewById(R.id.rv_categorie);
        tvOk = (TextView) root.findViewById(R.id.tv_ok);

        categoryAdapter = new CategoryAdapter(activity, (ProgressBar) root.findViewById(R.id.pb_cat));
        categoryAdapter.setListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategorySelected(Categorie categorie) {
                onEvent.onCategorieSelected(categorie);
            }
        });

        tvOk.setTypeface(activity.fontManager.getBoldTypeface());
        recycler.setAdapter(categoryAdapter);
        // The column count is parsed from a string resource so it can differ by configuration; a
        // value that is not a number would throw NumberFormatException here.
        gridManager = new GridLayoutManager(activity, Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
        recycler.setLayoutManager(gridManager);

        setDisplayed(false);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayed(false);
            }
        });
    }

    public void setOnEvent(onEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void setDisplayed(boolean displayed) {
        if (displayed) {
            // Showing the overlay notifies the adapter so the grid redraws its current data.
            categoryAdapter.notifyDataSetChanged();
            root.setVisibility(View.VISIBLE);
        } else
            root.setVisibility(View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void load() {
        categoryAdapter.loadCategories();
    }

    /**
     * Called when the rotation happens / Called when device configuration changed
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The resource is read again after a configuration change, so the column count for the new
        // orientation takes effect without rebuilding the adapter.
        gridManager.setSpanCount(Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }

    //Interfaces
    public interface onEvent {
        void onCategorieSelected(Categorie categorie);
    }
}
