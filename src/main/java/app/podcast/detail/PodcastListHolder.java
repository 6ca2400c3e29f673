/*
 * Shows podcast categories in a grid toggled by visibility, asking CategoryPodcastAdapter to load
 * the list on each opening and forwarding a tapped category to the OnPodcastSelected listener.
 * Tapping the title closes the grid.
 */
package app.podcast.detail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.StringRes;

import com.radios.radiolib.objet.CategoriePodcast;
import com.brivano.etatsunis.MainActivity;

import app.radios.list.CategoryPodcastAdapter;

public class PodcastListHolder {

    public interface OnPodcastSelected {
        void onPodcastSelected(CategoriePodcast category);
    }

    protected OnPodcastSelected listener = null;

    View view;
    RecyclerView recycler;
    TextView titleText;
    MainActivity activity;
    public CategoryPodcastAdapter adapter;
    GridLayoutManager layoutManager;

    public PodcastListHolder(View view, MainActivity activity) {
        this.activity = activity;
        this.view = view;
        recycler = view.findViewById(IdRes.recycler_view);
        titleText = this.view.findViewById(IdRes.text_title);
        adapter = new CategoryPodcastAdapter(activity, (ProgressBar) view.findViewById(IdRes.progress_bar));
        adapter.setListener(new CategoryPodcastAdapter.CategoryPodcastListener() {
            @Override
            public void onCategorySelected(CategoriePodcast categoriePodcast) {
                // Forwards to the listener set by setListener; the field starts null, so one must
                // be set before a category can be tapped.
                listener.onPodcastSelected(categoriePodcast);
            }
        });
        titleText.setTypeface(activity.fontManager.getBoldTypeface());

        recycler.setAdapter(adapter);
        // The column count is parsed from a string resource once here, so "3" gives three columns;
        // nothing in this class changes it afterwards.
        layoutManager = new GridLayoutManager(activity, Integer.parseInt(activity.getString(StringRes.grid_span_count)));
        recycler.setLayoutManager(layoutManager);

        // The grid starts hidden.
        setOpen(false);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOpen(false);
            }
        });
    }

    /**
     * GONE and INVISIBLE both count as closed.
     */
    public boolean isOpen() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens a closed grid (loading the list if it has none yet) and closes an open one.
     */
    public void toggle() {
        setOpen(!isOpen());
        if (isOpen()) {
            loadCategories();
        }
    }

    public void loadCategories() {
        adapter.loadCategories();
    }

    public void setOpen(boolean visible) {
        if (visible) {
            // Rebinds the rows before showing, so the grid reflects the adapter's current data.
            adapter.notifyDataSetChanged();
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setListener(OnPodcastSelected listener) {
        this.listener = listener;
    }
}
