/*
 * Shows one podcast's detail screen: header views, a collapsible HTML description, favourite and
 * notification toggles, and a list of its emissions with info and emissions tabs. setPodcast
 * builds a fresh EmissionListAdapter and PodcastsLoader for the requested podcast, then reload
 * asks the loader for that podcast again. When the answer arrives, the loaded object replaces the
 * podcast field, is handed to the adapter, and bindPodcast repaints every view. The podcast field
 * is shared state that the toggles mutate in place before rebinding. The description collapses
 * through a layout listener that posts CollapseDescription at most once per bind.
 */
package app.podcast.detail;

import android.animation.ObjectAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.radios.list.EmissionListAdapter;

import com.bumptech.glide.Glide;

import app.remote.NetworkUtils;
import app.remote.TaskQueue;
import app.remote.ViewToggle;

import app.ui.panels.CounterHolder;
import app.ui.panels.NavigationPanel;

import app.radio.PodcastNotifUpdater;
import app.radio.PodcastUpdater;
import app.radio.PodcastsLoader;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import app.res.ids.StringIds;

import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.Podcasts;
import com.brivano.etatsunis.MainActivity;

public class PodcastDetailHolder extends ViewToggle {

    MainActivity activity;
    public Podcast podcast;
    public PodcastsLoader podcastLoader;
    public EmissionListAdapter emissionAdapter;
    View rootView;
    RecyclerView emissionList;
    CounterHolder favoriteBar;
    LinearLayout listLayout;
    SwipeRefreshLayout refreshLayout;
    RoundedImageView logoView;
    ImageView videoIcon;
    ImageView notifButton;
    TextView titleView;
    TextView visionCountView;
    TextView emissionCountView;
    TextView newEmissionsView;
    LinearLayout newEmissionsLayout;
    TextView categoriesView;
    TextView languageView;
    TextView infoTab;
    TextView emissionsTab;
    TextView descriptionView;
    TextView expandButton;
    LinearLayout bannerLayout;
    /**
     * Both flags are reset by bindPodcast, so they describe only the text of the latest bind.
     */
    boolean descriptionExpanded = false;
    boolean linesChecked = false;
    PodcastNotifUpdater notifStore;
    /**
     * Kept as one instance so bindPodcast can remove the same object it added; a lambda written
     * fresh at each bind would be a different object and could not be removed.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener descriptionLayoutListener = () -> checkDescriptionLines();

    public PodcastDetailHolder(View rootView, MainActivity activity, Podcast initialPodcast) {
        super(rootView);
        this.activity = activity;
        this.podcast = initialPodcast;
        this.rootView = rootView;

        emissionList = (RecyclerView) rootView.findViewById(IdRes.plage_list);

        favoriteBar = new CounterHolder(rootView.findViewById(IdRes.plage_rating), activity);
        bannerLayout = (LinearLayout) rootView.findViewById(IdRes.ADContainer);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.PlTimeLine);
        logoView = (RoundedImageView) rootView.findViewById(IdRes.ImageLogo);
        notifButton = (ImageView) rootView.findViewById(IdRes.star);
        videoIcon = (ImageView) rootView.findViewById(IdRes.VideoImage);
        emissionsTab = (TextView) rootView.findViewById(IdRes.TxtPlageTime);
        titleView = (TextView) rootView.findViewById(IdRes.TxtTitre);
        infoTab = (TextView) rootView.findViewById(IdRes.TxtStationTime);
        visionCountView = (TextView) rootView.findViewById(IdRes.nburl);
        emissionCountView = (TextView) rootView.findViewById(IdRes.CountEmission);
        newEmissionsLayout = (LinearLayout) rootView.findViewById(IdRes.NewEmissionC);
        newEmissionsView = (TextView) rootView.findViewById(IdRes.nb_emission);
        categoriesView = (TextView) rootView.findViewById(IdRes.LblGenre);
        languageView = (TextView) rootView.findViewById(IdRes.lblday);
        descriptionView = (TextView) rootView.findViewById(IdRes.TxtShow);
        expandButton = (TextView) rootView.findViewById(IdRes.TxtShowMore);
        listLayout = (LinearLayout) rootView.findViewById(IdRes.Liste);

        titleView.setTypeface(activity.fontManager.getBoldTypeface());
        visionCountView.setTypeface(activity.fontManager.getBoldTypeface());
        languageView.setTypeface(activity.fontManager.getBoldTypeface());

        // setPodcast creates emissionAdapter and podcastLoader, so it must run before the refresh
        // listener, the tab handlers and reload can touch either of them.
        setPodcast(podcast);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);

        refreshLayout.setOnRefreshListener(() -> onRefresh());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        emissionList.setLayoutManager(layoutManager);
        emissionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible child's top goes negative once the list is scrolled down, and
                // refresh is enabled only at 0 or above, so a downward drag inside the list
                // scrolls it instead of refreshing; an empty list counts as at the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        listLayout.setOnClickListener(v -> activity.navigation.navigateTo(NavigationPanel.Screen.LIST));

        bindPodcast();
        notifStore = new PodcastNotifUpdater(activity.podcastApi);
        notifButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Turning notifications on also makes the podcast a favourite and adds one to its
                // count, for example nbFavoris 4 becomes 5; turning them off leaves the favourite
                // state as it was.
                podcast.withNotif = !podcast.withNotif;
                if (podcast.withNotif && !podcast.isFavoris) {
                    podcast.isFavoris = true;
                    podcast.nbFavoris++;
                }
                // The new flag is sent to the server, then the views are repainted from the
                // mutated object.
                notifStore.updateNotif(podcast.withNotif, podcast);
                bindPodcast();
            }
        });

        favoriteBar.setClickCallback(() -> toggleFavorite(activity));
        emissionsTab.setOnClickListener(v -> showEmissions(activity, v));
        infoTab.setOnClickListener(v -> showInfos(activity, v));
        bannerLayout.setVisibility(View.GONE);
        reload();
        bindPodcast();
    }

    private void onRefresh() {
        // Pull-to-refresh reloads only the emission list; the header is refreshed through reload.
        emissionAdapter.reload();
    }

    private void toggleFavorite(MainActivity activity) {
        // Favourite and notification move together here: liking sets withNotif and adds one to
        // nbFavoris, unliking clears withNotif and subtracts one.
        podcast.isFavoris = !podcast.isFavoris;
        if (podcast.isFavoris) {
            podcast.nbFavoris++;
            podcast.withNotif = true;
        } else {
            podcast.nbFavoris--;
            podcast.withNotif = false;
        }
        new PodcastUpdater(activity.podcastApi).updateFavorite(podcast.isFavoris, podcast);

        if (podcast.isFavoris) {
            activity.firstPromo.onLike();
        } else {
            activity.firstPromo.onUnlike();
        }

        // The toast reports the notification state, which after this toggle always equals the
        // favourite state.
        Toast.makeText(activity, activity.getString(podcast.withNotif ? StringRes.detail_Notif_active : StringRes.detail_notif_desactive), Toast.LENGTH_SHORT).show();
        bindPodcast();
    }

    private void showEmissions(MainActivity activity, View v) {
        // The repository flag chooses which rows the adapter loads, so it is set before reload;
        // the chosen tab then gets the enabled colour and the other tab the bottom colour.
        emissionAdapter.repository.emissionsOnly = true;
        emissionAdapter.reload();
        emissionsTab.setTextColor(ContextCompat.getColor(activity, ColorRes.clrLblEnabled));
        infoTab.setTextColor(ContextCompat.getColor(activity, ColorRes.BottomColor));
    }

    private void showInfos(MainActivity activity, View v) {
        // Mirror of showEmissions, with the flag cleared and the colours swapped.
        emissionAdapter.repository.emissionsOnly = false;
        emissionAdapter.reload();
        infoTab.setTextColor(ContextCompat.getColor(activity, ColorRes.clrLblEnabled));
        emissionsTab.setTextColor(ContextCompat.getColor(activity, ColorRes.BottomColor));
    }

    // Collapses the description to six lines once it has been laid out, if it is longer
    private void checkDescriptionLines() {
        // Global layout fires on every layout pass, so linesChecked limits the check to the first
        // pass after each bind.
        if (!linesChecked) {
            linesChecked = true;
            if (descriptionView.getLineCount() > 6) {
                // For example, a nine-line description is cut to six lines and the expand button
                // is shown; a four-line one is left untouched.
                activity.runOnUiThread(new CollapseDescription(this));
            }
        }
    }

    private void toggleDescription(View v) {
        // Expanding animates maxLines over 100 ms up to a cap of 1000 lines and hides the button;
        // collapsing animates back to six lines and shows it.
        if (!descriptionExpanded) {
            descriptionExpanded = true;
            ObjectAnimator.ofInt(descriptionView, "maxLines", 1000).setDuration(100).start();
            expandButton.setVisibility(View.GONE);
        } else {
            descriptionExpanded = false;
            ObjectAnimator.ofInt(descriptionView, "maxLines", 6).setDuration(100).start();
            expandButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes every view from the current podcast. It runs after construction, after each
     * notification or favourite toggle and after every load, so it must stay idempotent.
     */
    private void bindPodcast() {
        // Desactiver le chargement d'image si pas de connexion
        if (NetworkUtils.isConnected(activity.getApplicationContext())) {
            // With a connection, a non-empty logo URL is loaded with no_logo as placeholder, and
            // an empty URL loads the bundled no_logo drawable through Glide.
            if (!podcast.logo.isEmpty())
                Glide.with(activity.getApplicationContext())
                        .load(podcast.logo)
                        .fitCenter()
                        .centerCrop()
                        .placeholder(DrawableRes.no_logo)
                        .into(logoView);
            else
                Glide.with(activity.getApplicationContext())
                        .load(DrawableRes.no_logo)
                        .fitCenter()
                        .centerCrop()
                        .into(logoView);
        } else
            logoView.setImageResource(DrawableRes.no_logo); // not the logo of the podcast shown before
        videoIcon.setVisibility(podcast.isVideo ? View.VISIBLE : View.GONE);
        titleView.setText(podcast.title);
        visionCountView.setText(String.valueOf(podcast.nbVisionnage));
        // Counts are formatted into localized strings as text, for example ttEmissions 12 is
        // passed as "12".
        emissionCountView.setText(activity.getString(StringRes.detailEmissionCount, String.valueOf(podcast.ttEmissions)));
        notifButton.setImageResource(podcast.withNotif ? DrawableRes.cloche_blue : DrawableRes.cloche);
        // The new-emissions row appears only for a positive count; zero or less hides it.
        if (podcast.ttNewEmissions > 0) {
            newEmissionsLayout.setVisibility(View.VISIBLE);
            newEmissionsView.setText(activity.getString(StringRes.detailNewEmission, String.valueOf(podcast.ttNewEmissions)));
        } else {
            newEmissionsLayout.setVisibility(View.GONE);
        }

        // Categories are joined with a comma and a space, for example News and Sport become "News,
        // Sport"; an empty list hides the view.
        if (podcast.getListCategorie().size() == 0) {
            categoriesView.setVisibility(View.GONE);
        } else {
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setText(TextUtils.join(", ", podcast.getListCategorie()));
        }
        languageView.setText(podcast.langue.libelle);

        // Clearing both flags lets the new text be measured and collapsed again if it runs past
        // six lines.
        descriptionExpanded = false;
        linesChecked = false;
        // The one layout listener is added again on each bind, after removing it, so binds do not
        // pile up listeners.
        descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(descriptionLayoutListener);
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(descriptionLayoutListener);
        // Setting the click listener again on each bind replaces the previous one, so only one
        // stays attached.
        expandButton.setOnClickListener(v -> toggleDescription(v));

        if (podcast.description.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            // The description is HTML and is shown as styled text.
            descriptionView.setText(Html.fromHtml(podcast.description));
        }

        // The favourite bar shows the state and count as they stand after any toggle or load.
        favoriteBar.setCount(podcast.isFavoris, podcast.nbFavoris);
    }


    /**
     * Both showing and hiding the panel trigger a reload, since the visible flag is not checked.
     */
    @Override
    public void onVisibilityChange(boolean visible) {
        reload();
    }

    /**
     * Requests podcast details again with the media type setting and passes the current podcast to
     * the adapter before the response comes back.
     */
    public void reload() {
        podcastLoader.setKeyword(activity.settings.getMediaType());
        // The answer is handled by the PodcastsListener built in setPodcast.
        podcastLoader.requestNextPage();
        emissionAdapter.setPodcast(podcast);
    }

    public void setPodcast(Podcast requestedPodcast) {
        podcast = requestedPodcast;

        // Each call builds a new adapter bound to the list, the refresh layout and the ProBar
        // view; it replaces the previous one at setAdapter below.
        emissionAdapter = new EmissionListAdapter(emissionList, activity, refreshLayout, requestedPodcast, rootView.findViewById(IdRes.ProBar));
        emissionAdapter.setEmissionSelectionListener(new EmissionListAdapter.EmissionSelectionListener() {
            @Override
            public void onEmissionSelected(Emission emission) {
                // Uses the holder's current podcast at click time, which can be a newer object
                // from the loader than requestedPodcast.
                emission.podcast = podcast;
                activity.showEmission(emission);
            }
        });

        // The loader is keyed by the podcast id as a string and the stored sync date; its queue
        // callbacks do nothing.
        podcastLoader = new PodcastsLoader(activity.podcastApi, activity.settings.syncDate, String.valueOf(podcast.id),
                new TaskQueue.QueueCallback() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onBusy() {
                    }
                },

                new PodcastsLoader.PodcastsListener() {

                    @Override
                    public void onPodcastsLoaded(Podcasts loaded, boolean overwrite) {
                        // An answer for a podcast the screen no longer shows is dropped.
                        if (podcast.id != requestedPodcast.id) return;
                        try {
                            // An empty result keeps the current object, which is still passed to
                            // the adapter and rebound.
                            if (!loaded.podcasts.isEmpty()) {
                                podcast = loaded.podcasts.get(0);
                            }
                            emissionAdapter.setPodcast(podcast);
                            bindPodcast();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, activity.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Loader errors are shown to the user as a short toast with the loader's
                        // own message.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });

        emissionList.setAdapter(emissionAdapter);
        // reload needs the new podcastLoader, so it runs only once the loader exists.
        reload();
        bindPodcast();
    }
}
