/*
 * Holds the list screen. The constructor builds a RadioListAdapter tied to this root's recycler,
 * swipe layout, progress bar and empty text, plus the activity's header image. It then wires
 * pull-to-refresh and scroll tracking, and loads the data once at the end. A swipe and an outside
 * refresh() call both end in adapter.reload(). Of the adapter's listener callbacks, only podcast
 * selection does anything: it opens the podcast in the activity.
 */
package app.podcast.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.radios.list.RadioListAdapter;
import app.remote.ViewToggle;
import app.res.IdRes;
import app.res.StringRes;

import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.UneRadio;
import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.JsonData;

public class RadioListHolder extends ViewToggle {


    MainActivity activity;


    public  RadioListAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;


    public RadioListHolder(View root, MainActivity activity) {
        super(root);

        this.activity = activity;
        recyclerView = root.findViewById(IdRes.recycler_view);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(IdRes.swipe_refresh);

        // The list type and title come from string resources, and the query parameters from the
        // settings cache.
        adapter = new RadioListAdapter(activity,activity.settings, activity.settings.getCachedParams(),activity.getString(StringRes.list_type), activity.getString(StringRes.list_title),
                refreshLayout, root.findViewById(IdRes.progress_bar), activity.findViewById(IdRes.header_image), recyclerView, root.findViewById(IdRes.empty_text),
                true);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);

        // A swipe goes through onRefreshRequested, which reloads the same way as refresh().
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition =
                        recyclerView.getChildCount() == 0 ?
                                0 : recyclerView.getChildAt(0).getTop();
                // If the first visible row's top sits at -40 px, refresh is disabled; at 0, or
                // with no rows, it is enabled.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // Radio selection, radio info and data-loaded events are received but ignored here.
        adapter.setListener(new RadioListAdapter.RadioListener() {
            @Override
            public void onDataLoaded(JsonData pageData) {

            }

            @Override
            public void onRadioSelected(UneRadio radio) {

            }

            @Override
            public void onPodcastSelected(Podcast podcast) {

                activity.showPodcast(podcast);
            }

            @Override
            public void onRadioInfo(UneRadio radio) {

            }
        });

        // Runs after the adapter and listener are set, so the first load reports to this listener.
        refresh();
    }


    private void onRefreshRequested() {

        adapter.reload();


    }

    public void  refresh() {

        adapter.reload();
    }
}
