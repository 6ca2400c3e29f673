package app.ui.panels;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.Ids;
import app.res.StringRes;

/**
 * Control bar of the episode player: play/pause, full screen (video episodes only), close, and a
 * "more" button that opens a small menu with share and the episode list.
 */
public class PlayerControls {
    public interface ControlsListener {
        void onShareClick();

        void onPlayPauseClick();

        void onPlaylistClick();

        void onFullscreenClick();

        void onMenuClose();

        void onCloseClick();
    }

    View rootView;
    TextView playButton, fullscreenButton, moreButton, closeButton;
    TextView shareButton, playlistButton, menuCloseButton;
    LinearLayout menuLayout;

    /**
     * Stays null until setListener; a tap before that throws NullPointerException.
     */
    ControlsListener listener = null;

    public PlayerControls(View rootView) {
        this.rootView = rootView;

        // Every button id must exist under rootView. A missing one leaves null, and
        // setOnClickListener below throws.
        playButton = rootView.findViewById(Ids.controls_play);
        fullscreenButton = rootView.findViewById(Ids.controls_fullscreen);
        moreButton = rootView.findViewById(Ids.controls_more);
        closeButton = rootView.findViewById(Ids.controls_close);
        menuLayout = rootView.findViewById(Ids.controls_menu);
        shareButton = rootView.findViewById(Ids.controls_share);
        playlistButton = rootView.findViewById(Ids.controls_playlist);
        menuCloseButton = rootView.findViewById(Ids.controls_menu_close);

        playButton.setOnClickListener(v -> listener.onPlayPauseClick());
        fullscreenButton.setOnClickListener(v -> listener.onFullscreenClick());
        // More opens the menu itself. The menu's close, share and playlist buttons only call the
        // listener, which must call showMenu(false) to hide it.
        moreButton.setOnClickListener(v -> showMenu(true));
        closeButton.setOnClickListener(v -> listener.onCloseClick());
        shareButton.setOnClickListener(v -> listener.onShareClick());
        playlistButton.setOnClickListener(v -> listener.onPlaylistClick());
        menuCloseButton.setOnClickListener(v -> listener.onMenuClose());

        // Starts in the stopped, audio form: play is offered and full screen is hidden.
        setPlaying(false);
        setVideoMode(false);
    }

    public void setListener(ControlsListener listener) {
        this.listener = listener;
    }

    public void showMenu(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While playing, the button offers pause; otherwise play.
     */
    public void setPlaying(boolean playing) {
        // setText gets a string resource id, so the label follows the locale.
        playButton.setText(playing ? StringRes.controls_pause : StringRes.controls_play);
    }

    /**
     * The activity's form: showPlay(true) shows the play button, that is, nothing plays.
     */
    public void showPlay(boolean showPlay) {
        setPlaying(!showPlay);
    }

    /**
     * Full screen is offered for video episodes only.
     */
    public void setVideoMode(boolean video) {
        fullscreenButton.setVisibility(video ? View.VISIBLE : View.GONE);
    }
}
