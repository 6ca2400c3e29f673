/*
 * Shows a selectable list of radio categories that is fetched once through CategoriesLoader, with
 * an all-categories entry placed first. loadCategories sends the request and shows the progress
 * bar. The loader's callbacks hide the bar, clear the loading flag and, on success, replace the
 * rows. A row is highlighted when its ID matches selected, and a tap stores the new selection,
 * redraws every row and passes the category to the CategoryListener set by setListener.
 */
package app.radios.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.Categories;
import com.brivano.etatsunis.MainActivity;

import app.radio.CategoriesLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    // region Attributes
    MainActivity activity;
    /**
     * Built in the constructor over the activity's radioApi.
     */
    CategoriesLoader repository;
    ProgressBar progressBar;
    /**
     * Compared by ID in bind, and replaced by the tapped category on each tap.
     */
    public Categorie selected = new Categorie();
    List <Categorie> items = new ArrayList<>();
    /**
     * True from the moment a request is sent until either loader callback runs. These callbacks
     * are the only place it is cleared.
     */
    boolean loading = false;
    private CategoryListener listener = null;
    // endregion

    // region Constructor
    public CategoryAdapter(MainActivity activity, ProgressBar progressBar) {

        this.activity = activity;
        this.progressBar = progressBar;

        // The bar stays hidden until loadCategories sends a request.
        progressBar.setVisibility(View.GONE);

        this.repository = new CategoriesLoader(activity.radioApi);

        this.repository.setListener(new CategoriesLoader.CategoriesListener() {
            @Override
            public void onError(String message) {

                progressBar.setVisibility(View.GONE);
                // After a failure items is still empty, so the next loadCategories call sends the
                // request again.
                loading = false;
            }

            @Override
            public void onCategoriesLoaded(Categories categories) {

                // The loader's array is wrapped as a list and copied into items by replaceItems,
                // so items is a separate list from that array.
                CategoryAdapter.this.replaceItems(Arrays.asList (categories.CATEGORIES ));
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }
    // endregion

    // region Methods
    private void replaceItems(List<Categorie> items) {

        this.items.clear();
        // The all-categories entry takes position 0 ahead of the loaded ones, so 5 loaded
        // categories give 6 rows.
        this.items.add(Categorie.createDefautAll(activity.getString(StringRes.all_categories)));
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void loadCategories() {

        // Skipped while a request is out. After a success, items holds at least the default entry,
        // so every later call does nothing.
        if(!loading && this.items.isEmpty()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            repository.loadCategories(activity.getString(StringRes.categories_query));
        }
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }
    // endregion

    // region Configuration
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        // Any exception from the lookup, the cast or bind is printed, and the row keeps what it
        // showed before.
        try {
            final Categorie category = this.items.get(position);

            // getItemViewType is not overridden, so RecyclerView reports 0 for every row and this
            // case always applies.
            switch (holder.getItemViewType())
            {
                case 0:
                    // Cast it to your specific ViewHolder type
                    CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

                    categoryHolder.bind(category);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_category, parent, false);
        return new CategoryViewHolder(view);
    }
    // endregion

    // region CategoryViewHolder
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        // region Attributes
        public View itemView;
        TextView labelView;
        LinearLayout container;

        // endregion

        // region Constructor
        public CategoryViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            labelView = itemView.findViewById(IdRes.category_label);
            container = itemView.findViewById(IdRes.category_container);
            labelView.setTypeface(activity.fontManager.getBoldTypeface());
        }
        // endregion

        // region Methods
        public void bind(final Categorie category) {

            try {
                // Matching is by ID, so a different object with the same ID still shows as
                // selected.
                if (category.ID == selected.ID) {
                    container.setBackgroundResource(DrawableRes.selected_background);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorRes.selected_text));
                } else {
                    container.setBackgroundResource(ColorRes.unselected_background);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorRes.unselected_text));
                }

                labelView.setText(category.LIBELLE);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored before the redraw so the rebound rows see the
                        // new value. Redrawing every row also clears the old highlight.
                        selected = category;

                        notifyDataSetChanged();

                        // The listener is told only after the list has been redrawn.
                        listener.onCategorySelected(category);
                    }
                });

            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        // endregion
    }
    // endregion

    public interface CategoryListener {
        // Called when the user taps a category
        void onCategorySelected(Categorie category);
    }
}
