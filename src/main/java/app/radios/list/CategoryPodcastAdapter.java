/*
 * Shows a selectable list of podcast categories that is fetched once through
 * CategoriesPodcastLoader over the activity's podcastApi. loadCategories sends the request and
 * shows the progress bar. The loader's callbacks hide the bar, clear the loading flag and, on
 * success, replace the rows with the loaded list as received. A row is highlighted when its id
 * matches selected, and a tap stores the new selection, redraws every row and passes the category
 * to the listener set by setListener.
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

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.brivano.etatsunis.MainActivity;

import app.radio.CategoriesPodcastLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryPodcastAdapter extends RecyclerView.Adapter {

    // region Attributes
    MainActivity activity;
    CategoriesPodcastLoader repository;
    ProgressBar progressBar;
    /**
     * Starts as a new CategoriePodcast, is compared by id in bind, and is replaced on each tap.
     */
    public CategoriePodcast selected = new CategoriePodcast();
    List< CategoriePodcast > items = new ArrayList<>();
    /**
     * Set when a request goes out and cleared only by the loader callbacks, so a second request is
     * skipped while one is in flight.
     */
    boolean loading = false;
    private CategoryPodcastListener listener = null;
    // endregion

    // region Constructor
    public CategoryPodcastAdapter(MainActivity activity, ProgressBar progressBar) {

        this.activity = activity;
        this.progressBar = progressBar;

        // The bar stays hidden until loadCategories sends a request.
        progressBar.setVisibility(View.GONE);

        this.repository = new CategoriesPodcastLoader(activity.podcastApi);

        this.repository.setListener(new CategoriesPodcastLoader.CategoriesPodcastListener() {
            @Override
            public void onError(String message) {

                progressBar.setVisibility(View.GONE);
                // After a failure items is still empty, so calling loadCategories again retries.
                loading = false;
            }

            @Override
            public void onCategoriesPodcastLoaded(CategoriesPodcast categories) {

                // The loaded list is copied in as is, and no all-categories entry is added. An
                // empty result therefore leaves no rows, and a later loadCategories call requests
                // again.
                CategoryPodcastAdapter.this.replaceItems(categories.categories);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }
    // endregion

    // region Methods
    private void replaceItems(List<CategoriePodcast> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void loadCategories() {

        // Does nothing while a request is out or once any rows are loaded.
        if(!loading && this.items.isEmpty()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            // No query text is passed here, unlike the radio category loader.
            repository.loadCategoriesPodcast();
        }
    }

    public void setListener(CategoryPodcastAdapter.CategoryPodcastListener listener) {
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

        // Exceptions from the lookup, the cast or bind are printed, and the row is left unchanged.
        try {
            final CategoriePodcast category = this.items.get(position);

            // Every row reports view type 0, since getItemViewType is not overridden.
            switch (holder.getItemViewType())
            {
                case 0:
                    // Cast it to your specific ViewHolder type
                    CategoryPodcastAdapter.CategoryPodcastViewHolder categoryHolder = (CategoryPodcastAdapter.CategoryPodcastViewHolder) holder;



                    categoryHolder.bind(category);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_category layout as the radio category list.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_category, parent, false);
        return new CategoryPodcastAdapter.CategoryPodcastViewHolder(view);
    }
    // endregion

    // region CategoryPodcastViewHolder
    public class CategoryPodcastViewHolder extends RecyclerView.ViewHolder {

        // region Attributes
        public View itemView;
        TextView labelView;
        LinearLayout container;

        // endregion

        // region Constructor
        public CategoryPodcastViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            labelView = itemView.findViewById(IdRes.category_label);
            container = itemView.findViewById(IdRes.category_container);
            // The label font is set once per holder, not on each bind.
            labelView.setTypeface(activity.fontManager.getBoldTypeface());
        }
        // endregion

        // region Methods
        public void bind(final CategoriePodcast category) {

            try {
                // Ids are compared rather than object references, so an equal id from another
                // object still highlights.
                if (category.id == selected.id) {
                    container.setBackgroundResource(DrawableRes.selected_background);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorRes.selected_text));
                } else {
                    container.setBackgroundResource(ColorRes.unselected_background);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorRes.unselected_text));
                }

                labelView.setText(category.libelle);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored first and the list redrawn second, so the
                        // rebound rows highlight the tapped category and drop the previous
                        // highlight. The listener is called last.
                        selected = category;

                        notifyDataSetChanged();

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

    public interface CategoryPodcastListener {
        // Called when the user taps a category
        void onCategorySelected(CategoriePodcast category);
    }
}
