/*
 * Wires the player's row of action buttons and fits them to the screen width. Share, rating and
 * pay are handled on the spot through the activity, while favorite, play/pause and close are
 * passed to the PlayerButtonsListener; each button tap is logged to Analytics first. refresh
 * measures the row and steps through up to five pairs of dimension resources, resizing all six
 * buttons until the row is narrower than the screen. updateFavorite switches the favorite icon to
 * match the radio's liked state.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ci.DimenIds;
import ci.DrawableRes2;
import ci.IdRes;
import ci.StringRes;

import com.radios.radiolib.objet.EmissionOuRadio;
import com.brivano.etatsunis.MainActivity;

import app.remote.Analytics;

public class PlayerButtons
{
    MainActivity activity = null;
    View root = null;
    protected PlayerButtonsListener listener = null;

    ImageView shareButton = null;
    LinearLayout buttonRow = null;
    public ImageView ratingButton = null;
    public ImageView payButton = null;
    public ImageView favoriteButton = null;
    public ImageView playButton = null;
    ImageView closeButton = null;

    public PlayerButtons(LinearLayout view, final MainActivity activity)
    {
        this.activity = activity;
        this.root = view;

        // Consume clicks so they don't reach views underneath
        this.root.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            }
        });

        shareButton = this.root.findViewById(IdRes.shareButton);
        buttonRow = this.root.findViewById(IdRes.buttonRow);
        ratingButton = this.root.findViewById(IdRes.ratingButton);
        payButton = this.root.findViewById(IdRes.payButton);
        favoriteButton = (ImageView)
                this.root.findViewById(IdRes.favoriteButton);
        playButton = (ImageView)
                this.root.findViewById(IdRes.playPauseButton);
        closeButton = this.root.
                findViewById(IdRes.closeButton);

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_share_app");

                // The text is the formatted share message with the current radio's toString and
                // the app name, then a space and the share link; a current radio must exist.
                // NEW_TASK starts the receiving activity in its own task.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,
                        activity.getString(StringRes.shareMessage,
                                activity.player.getCurrentRadio().toString(),
                                activity.getString(StringRes.appName))
                                + " " + activity.getString(StringRes.shareLink));
                activity.startActivity(share);
            }
        });

        ratingButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_rating");
                activity.showRatingDialog(true);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_pay");
                activity.showPayDialog(false);
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_favoris");
                // Only forwarded; the listener must be set through setListener before the first
                // tap.
                listener.onFavorite();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_play_pause");
                listener.onPlayPause();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_close");
                listener.onClose();
            }
        });

        // Pay starts hidden and favorite shown. This happens before refresh, so the hidden pay
        // button takes no width when the row is measured.
        payButton.setVisibility(View.GONE );
        favoriteButton.setVisibility(View.VISIBLE);
        // Runs the sizing pass; listener is still null at this point and is not used.
        refresh();
    }

    /**
     * Gives the five small buttons n as width and height and the play/pause button mainn. It then
     * measures the row again with no limits, so getMeasuredWidth reports the width these sizes
     * need; refresh relies on that new measure to decide whether to step down again.
     */
    private void resizeButtons(int n, int mainn) {
        // Set sizes here
        shareButton.getLayoutParams().width = n;
        shareButton.getLayoutParams().height = n;
        shareButton.invalidate();
        shareButton.requestLayout();

        ratingButton.getLayoutParams().width = n;
        ratingButton.getLayoutParams().height = n;
        ratingButton.invalidate();
        ratingButton.requestLayout();

        payButton.getLayoutParams().width = n;
        payButton.getLayoutParams().height = n;
        payButton.invalidate();
        payButton.requestLayout();

        favoriteButton.getLayoutParams().width = n;
        favoriteButton.getLayoutParams().height = n;
        favoriteButton.invalidate();
        favoriteButton.requestLayout();

        playButton.getLayoutParams().width = mainn;
        playButton.getLayoutParams().height = mainn;
        playButton.invalidate();
        playButton.requestLayout();

        closeButton.getLayoutParams().width = n;
        closeButton.getLayoutParams().height = n;
        closeButton.invalidate();
        closeButton.requestLayout();

        // Actual measurement
        buttonRow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Liked radios get the favoriteOn drawable and all others favoriteOff; the radio must not be
     * null.
     */
    public void updateFavorite(EmissionOuRadio radio)
    {
        if (radio.isLiked())
        {
            favoriteButton.setImageResource(DrawableRes2.favoriteOn);
        } else
        {
            favoriteButton.setImageResource(DrawableRes2.favoriteOff);
        }
    }

    /**
     * Each check reads the width left by the previous resize. With a 1080 px screen, a natural
     * width of 1200 skips the first pair and applies pair 2; if the row then measures 1000, the
     * later checks fail and pair 2 stays. A natural width of 900 applies pair 1, and if that grows
     * the row to 1100, pair 2 is tried next. If even pair 5 is too wide, it is kept anyway.
     */
    public void refresh()
    {
        // Resize buttons if necessary
        Point screenSize = new Point();
        // getSize gives the display width in pixels, the same unit getDimension returns before the
        // int cast.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int sw = screenSize.x;
        // UNSPECIFIED in both directions measures the row at the width its children ask for, not
        // at the space its parent allows.
        buttonRow.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (buttonRow.getMeasuredWidth() < sw) {
            resizeButtons((int) activity.getResources().getDimension(DimenIds.buttonSize1),
                    (int) activity.getResources().getDimension(DimenIds.mainButtonSize1));
        }
        if (buttonRow.getMeasuredWidth() >= sw) {
            resizeButtons((int) activity.getResources().getDimension(DimenIds.buttonSize2),
                    (int) activity.getResources().getDimension(DimenIds.mainButtonSize2));
        }
        if (buttonRow.getMeasuredWidth() >= sw) {
            resizeButtons((int) activity.getResources().getDimension(DimenIds.buttonSize3),
                    (int) activity.getResources().getDimension(DimenIds.mainButtonSize3));
        }
        if (buttonRow.getMeasuredWidth() >= sw) {
            resizeButtons((int) activity.getResources().getDimension(DimenIds.buttonSize4),
                    (int) activity.getResources().getDimension(DimenIds.mainButtonSize4));
        }
        if (buttonRow.getMeasuredWidth() >= sw) {
            resizeButtons((int) activity.getResources().getDimension(DimenIds.buttonSize5),
                    (int) activity.getResources().getDimension(DimenIds.mainButtonSize5));
        }
    }

    public void setListener(PlayerButtonsListener listener)
    {
        this.listener = listener;
    }

    public interface PlayerButtonsListener
    {
        public void onFavorite();

        public void onPlayPause();

        public void onClose();
    }
}
