/*
 * Drives the player's info area: the live title, the scrolling song title with its album art, an
 * action button and a volume bar. update is the entry point. It switches between the live layout
 * and the song layout, and for a non-live stream it spots a new radio name or title, records it in
 * the StoredSongHistory and sends the new count to the activity's menu. The volume bar writes to
 * the music stream through the scaling helpers, or to the cast session while casting.
 * startAnimation, stopAnimation and isAnimating share one SheetPanel that is built on first use.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ci.DrawableRes2;
import ci.IdRes;

import com.bumptech.glide.Glide;
import com.radios.radiolib.objet.ChansonITunes;
import com.brivano.etatsunis.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.panels.SheetPanel;

import app.remote.NetworkUtils;
import app.remote.Analytics;

import app.radio2.StoredSongHistory;

public class PlayerControls
{
    MainActivity activity = null;
    View root = null;
    private AudioManager audioManager;
    protected PlayerControlsListener listener = null;
    /**
     * Set from outside; update reads it to decide whether the extra row may appear.
     */
    public boolean visible = false;

    /**
     * Together with currentRadio, holds the last non-live radio and title seen by update; a change
     * in either counts as a new song. Both start empty.
     */
    String currentTitle = "";
    String currentRadio = "";
    public StoredSongHistory history = null;
    /**
     * The song whose image the album-art view shows. It is replaced by a fresh record on each live
     * update and on each new non-live song.
     */
    ChansonITunes song = new ChansonITunes();
    RelativeLayout container = null;
    SheetPanel songAnimator = null;

    TextView titleView = null;
    TextView payView = null;

    RelativeLayout songRow = null;
    LinearLayout extraRow = null;
    CircleImageView albumArt = null;
    TextView titleText = null;
    Button actionButton = null;
    public SeekBar volumeBar = null;

    /**
     * The volume bar is set from the current music stream volume before its listener is attached,
     * so that first setProgress writes nothing back. setListener must be called before the action
     * button is tapped.
     */
    public PlayerControls(View view, final MainActivity activity,
                          RelativeLayout container)
    {
        this.activity = activity;
        this.container = container;
        this.root = view;
        audioManager = (AudioManager)
                activity.getSystemService(Context.AUDIO_SERVICE);

        // History is loaded from the activity's settings, and its size is shown in the menu at the
        // end of the constructor.
        history = new StoredSongHistory(activity.settings);

        // Consume clicks so they don't reach views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        titleView = this.root.findViewById(IdRes.liveTitle);
        payView = this.root.findViewById(IdRes.payLink);

        songRow = this.root.findViewById(IdRes.songRow);
        extraRow = this.root.findViewById(IdRes.extraRow);
        albumArt = this.root.findViewById(IdRes.albumArt);
        titleText = this.root.findViewById(IdRes.songTitle);
        actionButton = this.root.findViewById(IdRes.actionButton);
        volumeBar = this.root.findViewById(IdRes.volumeBar);

        albumArt.setVisibility(View.GONE);
        extraRow.setVisibility(View.GONE);
        titleText.setTypeface(activity.fontManager.getRegularTypeface());
        actionButton.setTypeface(activity.fontManager.getRegularTypeface());

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction();
            }
        });

        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("player_pay");
                activity.showPayDialog(false);
            }
        });

        // Init seek-bar indicators
        volumeBar.setProgress(
                toSeekProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));

        // Init seek bar listening for manual control
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // While casting, the raw 0..max progress goes to the cast session's volume; otherwise
            // it is scaled to the music stream range. Any failure is only logged, so dragging never
            // crashes.
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // The callback also fires for setProgress calls made in code, because fromUser is
                // not checked. In the stream branch, volumeBar.getProgress() equals progress here.
                try {
                    if (activity.player.isCasting()) {
                        activity.player.castManager.setVolume(progress);
                    } else {
                        audioManager.setStreamVolume( AudioManager.STREAM_MUSIC,
                                toStreamVolume(volumeBar.getProgress()),
                                0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onStartTrackingTouch(SeekBar seek) {
                // Ignore
            }
            public void onStopTrackingTouch(SeekBar seek) {
                // Ignore
            }
        });

        // Turns off the gap the platform draws in the track around the thumb.
        volumeBar.setSplitTrack(false);

        // Update song count
        activity.menuHolder.setHistoryCount(history.getSongs().size());
    }

    /**
     * A blank IMAGE hides the view. With an image, the view is shown at once, but Glide loads it
     * only when online; offline, the view keeps whatever it showed before.
     */
    private void loadAlbumArt()
    {
        // No image
        if (song.IMAGE.trim().equals(""))
        {
            albumArt.setVisibility(View.GONE);
        } else
        {
            albumArt.setVisibility(View.VISIBLE);
            // Download
            if (NetworkUtils.isOnline(activity.getApplicationContext()))
            {
                Glide
                        .with(activity.getApplicationContext())
                        .load(song.IMAGE)
                        .fitCenter()
                        .centerCrop()
                        .placeholder(DrawableRes2.albumArtPlaceholder)
                        .into(albumArt);
            }
        }
    }

    public void stopAnimation()
    {
        // Hide
        if (songAnimator != null)
        {
            songAnimator.setVisible(false);
        }
    }

    /**
     * Integer scaling from the seek range to the stream range, rounded down. With a seek max of
     * 100 and a stream max of 15, progress 50 gives 50 * 15 / 100 = 7.
     */
    public int toStreamVolume(int seekProgress) {
        int seekMax = volumeBar.getMax();
        int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return seekProgress * streamMax / seekMax;
    }


    /**
     * The reverse mapping, also rounded down, so a round trip can drift: stream volume 7 gives 7 *
     * 100 / 15 = 46, not 50.
     */
    public int toSeekProgress(int streamVolume) {
        int seekMax = volumeBar.getMax();
        int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return streamVolume * seekMax / streamMax;
    }

    public boolean isAnimating()
    {
        if (songAnimator == null) return false;
        return songAnimator.isVisible();
    }

    /**
     * The panel is built on first use with an empty listener and reused; repeated calls just show
     * it again.
     */
    public void startAnimation()
    {
        if (songAnimator == null)
        {
            songAnimator = new SheetPanel(activity, container);
            songAnimator.setListener(new SheetPanel.Listener() {
            });
        }

        // Show
        songAnimator.setVisible(true);
    }

    public void setListener(PlayerControlsListener listener)
    {
        this.listener = listener;
    }

    /**
     * isLive selects the layout. Live shows the action button and title line, hides the volume bar
     * and song row, and resets song; non-live does the opposite. titleText is hidden for a blank
     * or whitespace-only title.
     */
    public void update(String radioName, String songTitle, boolean isLive)
    {
        if (isLive)
        {
            song = new ChansonITunes();
            actionButton.setVisibility(View.VISIBLE);
            volumeBar.setVisibility(View.GONE);

            titleView.setVisibility(View.VISIBLE);
            titleView.setText(songTitle);

            // Download album cover
            loadAlbumArt();

            songRow.setVisibility(View.GONE);
        }
        else
        {
            actionButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            volumeBar.setVisibility(View.VISIBLE);
        }

        titleText.setText(songTitle);
        titleText.setVisibility(songTitle.trim().equals("") ? View.GONE : View.VISIBLE);
        titleText.setSelected(true);

        // New song
        if (!currentRadio.equals(radioName) || !currentTitle.equals(songTitle))
        {
            if (!isLive)
            {
                // Remember current content
                currentRadio = radioName;
                currentTitle = songTitle;

                // Record
                song = new ChansonITunes();
                song.radioCourante = currentRadio;
                song.titreCourant = currentTitle;
                loadAlbumArt();
                // isEmpty does not trim, so a title of only spaces is recorded in history even
                // though titleText stays hidden for it.
                if (!currentTitle.isEmpty())
                {
                    // Fresh song
                    history.addSong(song);

                    // Update song count
                    activity.menuHolder.setHistoryCount(history.getSongs().size());

                }
            }
        }

        if (isLive)
        {
            songRow.setVisibility(View.GONE);
        }
        else
        {
            songRow.setVisibility(titleText.getVisibility() == View.VISIBLE ?
                    View.VISIBLE :
                    View.GONE);
        }

        // The extra row appears only when visible is true and the song row is hidden, for example
        // on any live update, or on a blank title, while visible.
        extraRow.setVisibility(visible && songRow.getVisibility() == View.GONE ?
                View.VISIBLE :
                View.GONE);
    }


    public interface PlayerControlsListener
    {
        public void onAction();
    }
}
