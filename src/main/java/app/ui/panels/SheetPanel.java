/*
 * Builds an overlay inside the given container that lists songs through a ChartSongAdapter, with a
 * close button that hides it. Every setVisible call, whether it shows or hides, asks the adapter
 * to refresh its songs. isVisible reports the container's state.
 */
package app.ui.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radios.list.ChartSongAdapter;

import app.res.Ids;
import app.res.LayoutIds;

import com.brivano.etatsunis.MainActivity;

public class SheetPanel {
    /**
     * Has no methods; setListener only stores the instance.
     */
    public interface Listener {
    }

    MainActivity activity;
    View rootView;
    Listener listener;

    RelativeLayout container;
    ImageView closeButton;
    RecyclerView recyclerView;

    ChartSongAdapter adapter;

    public SheetPanel(MainActivity activity, RelativeLayout container) {
        this.rootView = View.inflate(activity, LayoutIds.stream_metadata_historic_layout, null);
        this.container = container;
        this.container.addView(rootView);

        closeButton = rootView.findViewById(Ids.close_button);
        recyclerView = rootView.findViewById(Ids.chart_recycler_view);

        // Taps on the sheet's background are swallowed so they do not reach views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore
            }
        });

        closeButton.setOnClickListener(view -> setVisible(false));

        adapter = new ChartSongAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        this.activity = activity;
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Visibility is set on the container rather than the inflated view, which is what isVisible
     * reads back. The songs are refreshed on hide as well as on show.
     */
    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.refreshSongs();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
