/*
 * Adapter for a RecyclerView of cities fed by a TabVilleLoader. search() hands the query to the
 * loader with page 1. The loader's result callbacks swap the whole list and redraw it, and its
 * queue callbacks show or hide the given progress bar. Each row is the platform's one-line list
 * item set in the activity's regular face, and its click passes the bound city to the selection
 * listener.
 */
package app.radios.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.StringRes;

import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.objet.Ville;
import com.brivano.etatsunis.MainActivity;

import app.radio.TabVilleLoader;
import app.remote.TaskQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Results of the city search: each search asks the server for the cities whose name matches (first
 * page) and lists them; a tap on a city reports it to the listener. The spinner shows while a
 * search runs.
 */
public class CitySearchLoader extends RecyclerView.Adapter<CitySearchLoader.CityViewHolder> {

    public interface SelectionListener {
        void onCitySelected(Ville ville);
    }

    MainActivity activity;
    SelectionListener listener;
    List<Ville> cities = new ArrayList<>();
    TabVilleLoader loader;

    public CitySearchLoader(MainActivity activity, ProgressBar progressBar, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The loader is built once per adapter from the activity's radio API and a string
        // resource. Its queue callback drives the progress bar, so the bar follows the loader's
        // busy state rather than the adapter's.
        loader = new TabVilleLoader(activity.radioApi, activity.getString(StringRes.cityLoaderArgument), new TaskQueue.QueueCallback() {
            @Override
            public void onIdle() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBusy() {
                progressBar.setVisibility(View.VISIBLE);
            }
        }, new TabVilleLoader.TabVilleListener() {
            @Override
            public void onTabVilleLoaded(TabVille tabVille, boolean firstPage) {
                // Every loaded page replaces the list outright, even when firstPage is false, so
                // results never pile up. A fresh ArrayList is copied from the array each time.
                cities = new ArrayList<>(Arrays.asList(tabVille.VILLES));
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // An error empties the list rather than keeping the earlier results, so cities
                // from an older query are not left on screen.
                cities = new ArrayList<>();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A newer search replaces one still waiting in the loader's queue.
     */
    public void search(String query) {
        loader.loadPage(query, 1);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 holds a single TextView with the id text1, which the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        holder.bind(cities.get(position));
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CityViewHolder(View view) {
            super(view);
            nameView = view.findViewById(android.R.id.text1);
            nameView.setTypeface(activity.fontManager.getRegularTypeface());
        }

        void bind(Ville ville) {
            nameView.setText(ville.getComplet());
            // Holders are recycled, so the click listener is set again on each bind. Capturing
            // ville ties the tap to the city the row shows now.
            itemView.setOnClickListener(v -> listener.onCitySelected(ville));
        }
    }
}
