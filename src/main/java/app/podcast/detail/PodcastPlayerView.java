/*
 * Runs the detail screen for one podcast emission. It copies the podcast and emission into the
 * header, categories, favourite bar, description and seek bar, and passes user actions to the
 * shared player service holder and to the API loaders and updaters. The constructor finds the
 * views, wires the listeners, registers a playback listener and calls bindData last, because
 * bindData reads playerController and every view field. Playback events (progress, buffering,
 * stop) update the loading and buffering views and the seek bar, and a progress report with a new
 * duration triggers a full rebind. Video emissions use one PlayerView that moves between the
 * inline container and a fullscreen dialog.
 */
package app.podcast.detail;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;

import app.res.ColorRes;
import app.res.DrawableRes2;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringRes;

import app.res.ids.StringIds;

import app.radio.CategoriesPodcastLoader;
import app.radio.EmissionSaver;
import app.radio.PodcastLoader;
import app.radio.PodcastNotifUpdater;
import app.radio.PodcastUpdater;

import app.radio2.PlayerServiceHolder;

import app.radio3.EmissionKey;

import app.remote.Analytics;
import app.remote.NetworkUtils;
import app.remote.TimeUtil;
import app.remote.ViewToggle;

import bf.ServiceActions;

import app.ui.panels.CounterHolder;
import app.ui.panels.EmissionItemHolder;
import app.ui.panels.NavigationPanel;
import app.ui.panels.PlayerControls;

import app.style.ViewStyler;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.PlaybackController;
import com.brivano.etatsunis.MainActivity;
import com.brivano.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The root view goes to ViewToggle, whose visibility callback is overridden at the end of this
 * class to show or hide the seek bar.
 */
public class PodcastPlayerView extends ViewToggle {
    TextView podcastTitleView;
    View rootView;
    CounterHolder favoriteBar;
    public PlayerServiceHolder playerController;
    LinearLayout podcastLinkButton;
    TextView firstCategoryView;
    TextView secondCategoryView;
    MainActivity activity;
    public Podcast podcast;
    TextView userCategoryView;
    TextView addCategoryButton;
    ProgressBar progressBar;
    /**
     * Stays null until the first category load succeeds. onCategoryClick uses the null to decide
     * between fetching the list and reusing the cached one.
     */
    CategoriesPodcast categories=null;
    EmissionItemHolder infoPanel;
    public PlayerControls playerControls;
    PlayerView playerView;
    LinearLayout headerLayout;
    FrameLayout videoContainer;
    /**
     * Built lazily by createFullscreenDialog. startPlayback rebuilds it on each video start, which
     * replaces any earlier instance.
     */
    private Dialog fullscreenDialog;
    /**
     * True only while the PlayerView sits inside the dialog. The dialog's back handler checks it
     * before moving the view back inline.
     */
    private boolean fullscreenActive = false;

    /**
     * ObjectAnimator drives TextView.setMaxLines over 100 ms. Expanding allows up to 1000 lines
     * and hides the button. Collapsing returns to 6 lines, the same limit checkDescriptionLines
     * applies, and shows the button again.
     */
    private void toggleDescription(View toggleButton){
        if (!descriptionExpanded){
            descriptionExpanded = true;
            ObjectAnimator.ofInt(descriptionView, "maxLines", 1000).setDuration(100).start();
            expandButton.setVisibility(GONE);
        }
        else {
            descriptionExpanded = false;
            ObjectAnimator.ofInt(descriptionView, "maxLines", 6).setDuration(100).start();
            expandButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the one PlayerView from its inline parent into the fullscreen dialog, because a view
     * can have only one parent. The dialog is built here when startPlayback() has not built it, as
     * for an emission that was already playing when this view opened.
     */
    private void showFullscreen() {
        try {
            if (fullscreenDialog == null)
                createFullscreenDialog();
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // The flag is set before show() so that a back press in the dialog always finds it
            // set.
            fullscreenActive = true;
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses showFullscreen by putting the PlayerView back in videoContainer with default layout
     * params. It needs a built dialog, and the dialog's back handler calls it only while
     * fullscreenActive is true.
     */
    private void hideFullscreen(){
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        videoContainer.addView(playerView);
        fullscreenActive = false;
        fullscreenDialog.dismiss();
    }

    /**
     * Stores the shared holder in playerController, which bindData and the click handlers
     * dereference, so the constructor calls this before its first bindData. Each call adds another
     * listener, and the constructor makes exactly one call.
     */
    void registerPlayerListener() {
        playerController = PlayerServiceHolder.getInstance(activity);
        playerController.addListener(new PlaybackController.PlaybackListener() {
            @Override
            public void onPrepared() {
                // Each prepared event runs startPlayback, which asks the activity to play this
                // view's current emission, records it on the server and rebinds.
                startPlayback();
            }

            @Override
            public void onReady() {
                // Only video emissions attach the service's player to the surface. For audio the
                // PlayerView stays unattached, and bindData hides it.
                if (emission.isVideo) {
                    playerView.setPlayer(playerController.service.radioPlayer.player);
                }
            }

            @Override
            public void onStarted(String channelName) {
                loadingView.setVisibility(GONE);
                bufferingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(long duration, long position) {
                // values arrive in milliseconds
                long totalSecond=duration/1000;
                long currentSecond=position/1000;
                // Example: duration 3,605,000 ms gives totalSecond 3605. If emission.duree was 0,
                // it becomes 3605, the countdown is recomputed, and bindData sets the seek bar max
                // to 3605 and shows the bar. Later ticks with the same total skip the rebind. A
                // duration under 1000 ms or a negative one gives no positive total and never
                // overwrites duree.
                if (totalSecond > 0 && emission.duree != totalSecond) {
                    emission.duree = totalSecond;
                    emission.duree_countdown.calculateCountDownForNbSec(totalSecond);
                    bindData();
                }
                // No update is made during a drag (seeking is true), so the thumb does not jump
                // under the finger. Positions past the max are dropped; for example, 3,700,000 ms
                // gives 3700, which exceeds a max of 3605.
                if (!seeking && currentSecond<=seekBar.getMax())
                    seekBar.setProgress(currentSecond);
                // The play button is refreshed from the service on every tick.
                playerControls.setPlaying(playerController.service.radioPlayer.isPlaying);
            }

            @Override
            public void onStop() {
                playerControls.setPlaying(false);

                Log.e("DEBUG", "OnPlayerServiceStopListener");
                // Only video stops hide both indicators and call reconnect on the holder.
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to the toast.
                if (emission.isVideo) {
                    loadingView.setVisibility(GONE);
                    bufferingView.setVisibility(GONE);
                    try {
                        playerController.reconnect();
                    } catch (Exception ex) {
                        Toast.makeText(activity, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError() {
            }


            @Override
            public void onBuffering(int buffering) {

                Log.i("DEBUG", "value_buffering=" + buffering);
                // The buffering text is hidden first in every case. At 50 or above both indicators
                // are hidden; below 50 the loading view shows. For example, 30 shows loading and
                // 75 shows neither.
                bufferingView.setVisibility(GONE);
                if (buffering >= 50) {
                    loadingView.setVisibility(GONE);
                    bufferingView.setVisibility(GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTitle(String nameTitle) {
            }

            @Override
            public void onRadioRestored(UneRadio r) {

            }

            @Override
            public void onFinished(String radioName, boolean finished) {
            }
        });
    }

    /**
     * The podcast and emission must be non-null, since bindData reads their fields directly.
     */
    public PodcastPlayerView(View root, MainActivity ctx, Podcast initialPodcast, Emission initialEmission) {
        super(root);
        activity = ctx;
        podcast = initialPodcast;
        // Assigned before registerPlayerListener and bindData, which both read the emission.
        emission = initialEmission;

        rootView = root;
        favoriteBar = new CounterHolder(root.findViewById(IdRes.favorite_bar), ctx);
        castContainer = (LinearLayout) root.findViewById(IdRes.cast_container);
        seekBar = root.findViewById(IdRes.seek_bar);
        startButton = root.findViewById(IdRes.start_button);
        stopButton = root.findViewById(IdRes.stop_button);
        titleView = root.findViewById(IdRes.title);
        videoIcon = root.findViewById(IdRes.video_icon);
        emissionTitleView = root.findViewById(IdRes.emission_title);
        descriptionView = root.findViewById(IdRes.description);
        expandButton = root.findViewById(IdRes.expand_button);
        logoView = root.findViewById(IdRes.logo);
        notifButton = root.findViewById(IdRes.notif_button);
        podcastLinkButton = root.findViewById(IdRes.podcast_link_button);
        firstCategoryView = root.findViewById(IdRes.first_category);
        podcastTitleView = root.findViewById(IdRes.podcast_title);
        secondCategoryView = root.findViewById(IdRes.second_category);
        userCategoryView = root.findViewById(IdRes.user_category);
        addCategoryButton = root.findViewById(IdRes.add_category_button);
        progressBar = root.findViewById(IdRes.progress_bar);
        loadingView = root.findViewById(IdRes.loading_view);
        bufferingView = root.findViewById(IdRes.buffering_view);


        playerView = (PlayerView) root.findViewById(IdRes.player_view);
        headerLayout = (LinearLayout) root.findViewById(IdRes.header_layout);
        videoContainer = (FrameLayout) root.findViewById(IdRes.video_container);

        // Inflated once with no parent and reused as the seek bar indicator content on every
        // progress change. progressLabel is looked up inside this popup, not in the root view.
        popupView = View.inflate(activity, LayoutIds.indicator_popup, null);

        // The cast container copies the visibility of the shared cast manager's first route
        // button. routeButtons must hold at least one entry, or get(0) throws.
        castContainer.setVisibility(PlayerServiceHolder.getInstance(ctx).castManager.routeButtons.get(0).getVisibility());
        //cast bouton
        MediaRouteButton button = root.findViewById(IdRes.media_route_button);
        // Registers this screen's route button with the shared cast manager, then tints it.
        PlayerServiceHolder.getInstance(ctx).castManager.register(ctx, button);
        ViewStyler.tint(button, ctx, ContextCompat.getColor(ctx, ColorRes.cast_button_tint));

        titleView.setTypeface(ctx.fontManager.getBoldTypeface());
        progressLabel = popupView.findViewById(IdRes.progress_label);
        playerControls = new PlayerControls(root.findViewById(IdRes.player_controls));
        infoPanel=new EmissionItemHolder(root.findViewById(IdRes.info_panel),activity);
        // While the thumb moves, the label shows the formatted position. The seeking flag brackets
        // the drag so that onProgress leaves the thumb alone.
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // The progress value is in seconds, the unit that onProgress sets. Any exception
                // from setting the indicator content is ignored.
                progressLabel.setText(TimeUtil.formatDuration(progress));
                try {
                    PodcastPlayerView.this.seekBar.getIndicator().setContentView(popupView);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The seek goes through the holder in seconds, keyed by the emission's link and
                // id. seeking is cleared only after the call, so the next progress tick can move
                // the thumb again.
                playerController.seekTo(
                        seekBar.getProgress(),
                        EmissionKey.of(emission.link,emission.id));
                seeking = false;
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosition, String thumbText, boolean fromUserTouch) {

            }
        });

        // The controls start with their menu hidden. onMenuClose hides it again.
        playerControls.showMenu(false);

        playerControls.setListener(new PlayerControls.ControlsListener() {
            @Override
            public void onShareClick() {
                Analytics.logEvent("player_share_app");
                // The shared text is "podcast title / emission title" together with the app link,
                // formatted through share_text, then a space and the footer. NEW_TASK is set on
                // the chooser-less send intent.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                String url = activity.getString(StringRes.app_link);
                String message = podcast.title + " / " + emission.title;
                String body = activity.getString(StringRes.share_footer);
                String shareBodyText = activity.getString(StringRes.share_text, message, url) + " " + body;
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                activity.startActivity(shareIntent);
            }

            @Override
            public void onPlayPauseClick() {
                // Pressing while playing stops playback; pressing while idle starts this emission.
                // The button state is then read back from the service instead of being assumed;
                // before the service is bound nothing plays, so the press starts this emission.
                if (playerController.service != null && playerController.service.isPlaying()) {
                    //stop player
                    try {
                        // The indicators are hidden before stopping through the activity's player.
                        // A failure shows its message as a toast.
                        loadingView.setVisibility(GONE);
                        bufferingView.setVisibility(GONE);
                        activity.player.stop();
                    } catch (Exception ex) {
                        Toast.makeText(activity, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startPlayback();
                }
                playerControls.setPlaying(playerController.service != null && playerController.service.isPlaying());
            }

            @Override
            public void onPlaylistClick() {
                // Goes to the podcast screen, as the podcast link button does.
                activity.navigation.navigateTo(NavigationPanel.Screen.PODCAST);
            }

            @Override
            public void onFullscreenClick() {
                //full screen
                showFullscreen();
            }

            @Override
            public void onMenuClose() {
                playerControls.showMenu(false);
            }

            @Override
            public void onCloseClick() {
                // Hides the indicators, closes the player through the holder with true, shows the
                // paused state and then leaves through the activity's back handling.
                loadingView.setVisibility(GONE);
                bufferingView.setVisibility(GONE);
                playerController.close(true);
                playerControls.setPlaying(false);

                //close player
                activity.onBackPressed();

            }

        });

        podcastLinkButton.setOnClickListener(view -> {
            activity.navigation.navigateTo(NavigationPanel.Screen.PODCAST);

        });

        // A favourite tap runs toggleFavorite, which updates the server and rebinds.
        favoriteBar.setClickCallback( () -> toggleFavorite(activity));
        registerPlayerListener();

        // Category click
        addCategoryButton.setOnClickListener(this::onCategoryClick);

        // Init loaders
        podcastLoader = new PodcastLoader(
                activity.podcastApi);

        // A loaded podcast, for example one reloaded after a category pick, replaces the current
        // one and is rebound. On error the passed text is not shown; the toast uses the fixed
        // loading_error string.
        podcastLoader.setListener(
                new PodcastLoader.PodcastListener() {
                    @Override
                    public void onError(String error) {
                        progressBar.setVisibility(GONE);
                        Toast.makeText(activity, activity.getString(StringIds.loading_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPodcastLoaded(Podcast loadedPodcast) {
                        podcast = loadedPodcast;
                        bindData();
                        progressBar.setVisibility(GONE);
                    }
                });

        // A successful category load caches the list and opens the picker right away, so the first
        // tap on the add button both fetches and shows.
        categoriesLoader = new CategoriesPodcastLoader(
                activity.podcastApi);

        categoriesLoader.setListener(
                new CategoriesPodcastLoader.CategoriesPodcastListener() {
                    @Override
                    public void onError(String error) {
                        progressBar.setVisibility(GONE);
                        Toast.makeText(activity, activity.getString(StringIds.loading_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCategoriesPodcastLoaded(CategoriesPodcast loadedCategories) {
                        progressBar.setVisibility(GONE);
                        categories = loadedCategories;
                        showCategoryPicker();
                    }
                });

        // The notification updater used by toggleNotification.
        notifSaver = new PodcastNotifUpdater(activity.podcastApi);

        // Notification toggle
        notifButton.setOnClickListener(this::toggleNotification);

        // Both indicators start hidden until playback events change them.
        loadingView.setVisibility(GONE);
        bufferingView.setVisibility(GONE);



        // The start and stop buttons send the start or stop action from ServiceActions to
        // MyIntentService through startService, with SINGLE_TOP set.
        startButton.setOnClickListener(v -> {
            ServiceActions actions = new ServiceActions(this.activity);
            Intent intent = new Intent(this.activity, MyIntentService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(actions.getStartAction());
            this.activity.startService(intent);
        });

        stopButton.setOnClickListener(v -> {
            ServiceActions actions = new ServiceActions(this.activity);
            Intent intent = new Intent(this.activity, MyIntentService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(actions.getStopAction());
            this.activity.startService(intent);
        });

        // The first bind runs last, once every view, loader and playerController is in place.
        bindData();
    }



    /**
     * Builds a black full-screen dialog without a title bar. Back moves the PlayerView inline when
     * fullscreenActive is set, then Dialog's default handling cancels the dialog when it is
     * cancelable.
     */
    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (fullscreenActive){
                    hideFullscreen();
                }
                super.onBackPressed();
            }
        };
    }


    /**
     * Redraws the whole screen from podcast and emission. It runs after every state change:
     * podcast load, favourite or notification toggle, a new duration from onProgress, playback
     * start and setPodcast.
     */
    private void bindData() {

        castContainer.setVisibility(PlayerServiceHolder.getInstance(this.activity).castManager.routeButtons.get(0).getVisibility());

        // The play state is read only when the service is bound. Otherwise the button keeps its
        // current state.
        if (playerController.service != null)
            playerControls.setPlaying(playerController.service.radioPlayer.isPlaying);
        infoPanel.bind(emission);
        // Basic info
        podcastTitleView.setText(podcast.title);
        titleView.setText(podcast.title);
        emissionTitleView.setText(emission.title);
        // Load logo



        if (NetworkUtils.isConnected(activity.getApplicationContext())) {
            if (!podcast.logo.isEmpty()) {
                Glide.with(activity.getApplicationContext())
                        .load(podcast.logo)
                        .fitCenter()
                        .centerCrop()
                        .placeholder(DrawableRes2.app_manager)
                        .into(logoView);
            } else {
                Glide.with(activity.getApplicationContext())
                        .load(DrawableRes2.app_manager)
                        .fitCenter()
                        .centerCrop()
                        .into(logoView);
            }
        } else {
            logoView.setImageResource(DrawableRes2.app_manager); // not the logo of the podcast shown before
        }

        // Video icon
        videoIcon.setVisibility(emission.isVideo ? VISIBLE : GONE);
        // The video flag drives the icon, the PlayerView, its container and the controls' video
        // mode together.
        playerView.setVisibility(emission.isVideo ? VISIBLE : GONE);
        videoContainer.setVisibility(emission.isVideo ? VISIBLE : GONE);
        // The notification button's image is chosen from withNotif on each bind.
        notifButton.setImageResource(podcast.withNotif ? DrawableRes2.annonces_encours_off : DrawableRes2.annonces_encours_on);
        playerControls.setVideoMode(emission.isVideo);

        // Duration
        if (emission.duree == 0) {
            // A duree of 0 means no length is known yet, so the bar stays hidden until onProgress
            // supplies a positive total.
            seekBar.setVisibility(GONE);
        } else {
            seekBar.setMax(emission.duree);
            seekBar.setVisibility(VISIBLE);
        }

        // Categories
        if (!podcast.categories.isEmpty()) {
            // At most the first two categories are shown. An empty list hides both, and a single
            // entry hides the second. podcast.categories must be non-null.
            firstCategoryView.setText(podcast.categories.get(0).libelle);

            firstCategoryView.setVisibility(VISIBLE);
        } else {
            firstCategoryView.setVisibility(GONE);
        }

        // Second category or gone
        if (podcast.categories.size() >= 2) {
            secondCategoryView.setText(podcast.categories.get(1).libelle);
            secondCategoryView.setVisibility(VISIBLE);
        } else {
            secondCategoryView.setVisibility(GONE);
        }

        // User category
        if (podcast.categorie_user.id == 0) {
            // A user category id of 0 means none is chosen, so the add button shows. Any other id
            // shows the user's label instead. categorie_user must be non-null.
            addCategoryButton.setVisibility(VISIBLE);
            userCategoryView.setVisibility(GONE);
        } else {
            addCategoryButton.setVisibility(GONE);
            userCategoryView.setVisibility(VISIBLE);
            userCategoryView.setText(podcast.categorie_user.libelle);
        }

        // Favorite
        favoriteBar.setCount(podcast.isFavoris, podcast.nbFavoris);

        // Description

        descriptionExpanded = false;
        // Resetting linesChecked lets the next layout pass measure the new text. Removing before
        // adding keeps one registration. The text is set after the listener so that the layout it
        // causes triggers the check.
        linesChecked = false;
        descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(descriptionLayoutListener);
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(descriptionLayoutListener);
        expandButton.setOnClickListener(this::toggleDescription);
        descriptionView.setText(Html.fromHtml(emission.description));
    }


    /**
     * Asks the activity to play this emission and counts a view of it on the server. For video it
     * also attaches the surface and builds the fullscreen dialog. Any failure is shown as a toast
     * and nothing is rethrown.
     */
    private void startPlayback() {
        try {
            // The emission is converted for the activity's player, and a view is recorded on the
            // server. For video, the surface is attached from playerController.service, which must
            // be bound, or the call throws into the catch below.
            activity.playRadio(emission.toPodcastOuRadio());
            new EmissionSaver(activity.podcastApi).saveEmission(emission);
            if (emission.isVideo) {

                playerView.setPlayer(playerController.service.radioPlayer.player);
                // A new dialog is built on each video start.
                createFullscreenDialog();
                onVideoReady();
            }
            bindData();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // A null message makes requireNonNull throw, and the inner catch prints that
                // exception instead of showing a toast.
                Toast.makeText(activity, Objects.requireNonNull(ex.getMessage()), Toast.LENGTH_SHORT).show();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

    }

    private void onVideoReady() {

    }

    /**
     * Following and notifications move together here. Example: not a favourite with 12 likes
     * becomes a favourite with 13 and notifications on, the server is updated, firstPromo gets
     * onLike, and the toast reads podcast_followed. The toast text is chosen from withNotif, which
     * equals isFavoris at that point.
     */
    private void toggleFavorite(MainActivity ctx) {
        podcast.isFavoris = !podcast.isFavoris;
        if (podcast.isFavoris) {
            podcast.nbFavoris++;
            podcast.withNotif = true;
        } else {
            podcast.nbFavoris--;
            podcast.withNotif = false;
        }
        new PodcastUpdater(ctx.podcastApi).updateFavorite(podcast.isFavoris, podcast);
        if (podcast.isFavoris) {
            ctx.firstPromo.onLike();
        } else {
            ctx.firstPromo.onUnlike();
        }

        Toast.makeText(ctx, ctx.getString(podcast.withNotif ? StringRes.podcast_followed : StringRes.podcast_unfollowed), Toast.LENGTH_SHORT).show();
        bindData();
    }



    /**
     * The first tap loads the categories with the progress bar shown, and the picker opens from
     * the loader callback. Later taps reuse the cached list.
     */
    private void onCategoryClick(View button) {
        if (categories == null) {
            progressBar.setVisibility(VISIBLE);
            categoriesLoader.loadCategoriesPodcast();
        } else {
            showCategoryPicker();
        }
    }

    /**
     * Show dialog with all categories
     */
    private void showCategoryPicker() {
        // Labels are added in list order, so a dialog position maps straight back to
        // categories.categories.get(pos). A pick reloads the podcast with that category, and
        // onPodcastLoaded replaces the current podcast.
        List<CharSequence> categoryList = new ArrayList<>();
        for (CategoriePodcast c : categories.categories){
            categoryList.add(c.libelle);
        }
        final CharSequence[] items = categoryList
                .toArray(new CharSequence[categoryList.size()]);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int pos) {
                podcastLoader.loadPodcast(podcast, categories.categories.get(pos));
                progressBar.setVisibility(VISIBLE);
            }
        });
        dialog.create().show();
    }

    /**
     * Turning notifications on also marks the podcast as a favourite, while turning them off
     * leaves the favourite as it is. A new favourite is counted here.
     */
    private void toggleNotification(View button) {
        podcast.withNotif = !podcast.withNotif;
        if (podcast.withNotif){
            if (!podcast.isFavoris){
                podcast.isFavoris = true;
                podcast.nbFavoris++;
            }
        }
        // Example: notifications off, not a favourite, 4 likes becomes notifications on, a
        // favourite, 5 likes, before the update is sent and the screen rebound. Turning
        // notifications off only flips withNotif.
        notifSaver.updateNotif(podcast.withNotif, podcast);
        bindData();
    }

    /**
     * Runs on every global layout but does its work once per bind because of linesChecked.
     * Example: text laid out in 9 lines is clamped to 6 and the expand button shows; 4 lines
     * changes nothing.
     */
    private void checkDescriptionLines() {

        if (!linesChecked){
            linesChecked = true;
            if (descriptionView.getLineCount() > 6) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        expandButton.setVisibility(View.VISIBLE);
                        descriptionView.setMaxLines(6);
                    }
                });
            }
        }
    }

    /**
     * Order matters here. The fields are replaced first, a different emission that is playing is
     * stopped, and then an idle service starts this one. Example: the service plays id 7 and the
     * new emission is id 9, so 7 stops, isPlaying is false and startPlayback plays 9. If 9 is
     * already playing, nothing is stopped or started. With no bound service only the video mode
     * and bindData run.
     */
    public void setPodcast(Podcast podcast, Emission emission) {
        this.podcast = podcast;
        this.emission = emission;
        if (playerController.service != null) {
            if (playerController.service.radioPlayer != null) {
                if (playerController.service.radioPlayer.source.emissionId!=emission.id) {
                    //another emission is played
                    if (playerController.service.isPlaying()){
                        //stop the old one
                        playerController.stop();
                    }
                }
            }
        }
        if (playerController.service != null) {
            if (playerController.service.radioPlayer != null) {
                if (!playerController.service.isPlaying()) {
                    startPlayback();
                }
            }
        }

        // The video surface and play button are synced directly, since this path may skip
        // startPlayback when the emission is already playing.
        if (this.emission.isVideo) {
            if (playerController.service != null) {
                if (playerController.service.radioPlayer != null) {
                    playerView.setPlayer(playerController.service.radioPlayer.player);
                }
            }
        }
        if (this.emission.isVideo) {
            if (playerController.service != null) {
                playerControls.setPlaying(playerController.service.isPlaying());
            }
        }

        playerControls.setVideoMode(this.emission.isVideo);
        bindData();
    }

    /**
     * Created and given their listeners in the constructor.
     */
    PodcastLoader podcastLoader;
    CategoriesPodcastLoader categoriesLoader;
    PodcastNotifUpdater notifSaver;
    public Emission emission;
    /**
     * Tracks toggleDescription's state. bindData resets it to collapsed.
     */
    boolean descriptionExpanded=false;

    /**
     * Makes checkDescriptionLines act once per bind, not on every layout pass.
     */
    boolean linesChecked=false;
    // One listener for every bind, so binds do not pile up listeners on the description.
    private final ViewTreeObserver.OnGlobalLayoutListener descriptionLayoutListener = this::checkDescriptionLines;

    IndicatorSeekBar seekBar;
    LinearLayout startButton;

    TextView titleView;
    ImageView videoIcon;
    TextView emissionTitleView;
    TextView descriptionView;
    TextView expandButton;
    RoundedImageView logoView;
    ImageView notifButton;
    public LinearLayout castContainer;
    public View loadingView;
    TextView bufferingView;
    View popupView;
    TextView progressLabel;
    LinearLayout stopButton;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, onProgress
     * leaves the seek bar alone.
     */
    boolean seeking=false;



    @Override
    public void onVisibilityChange(boolean isPlayerVisible) {
        // The seek bar follows the player's visibility. This can show it even when duree is 0,
        // until the next bindData hides it.
        seekBar.setVisibility(isPlayerVisible ? View.VISIBLE : View.GONE);
    }

}
