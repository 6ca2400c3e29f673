/*
 * Shows one native ad in a container and cycles a two-child ViewFlipper on a timer, with a seconds
 * countdown to the next switch. show() builds the NativeAdRecyclerAdapter, adds its view, hides
 * the placeholder and starts a 50 ms Handler tick. Each tick adds 50 to elapsedMs, flips child 0
 * to 1 after onAt ms and back after offAt ms, and resets elapsedMs at each flip. refresh()
 * restarts the current cycle from child 0. The adapter field doubles as the shown flag, and this
 * class never clears it.
 */
package app.radio2;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.brivano.etatsunis.MainActivity;

public class AdCountdownController
{
    private MainActivity activity;
    NativeAdRecyclerAdapter adapter = null;
    RelativeLayout adContainer;
    View placeholderView;
    TextView countdownText;
    Handler handler;
    int delayMs = 10000;
    /**
     * Milliseconds spent in the current phase; reset to zero on each flip and by refresh().
     */
    int elapsedMs = 0;
    boolean flipped = false;
    ViewFlipper flipper;

    public AdCountdownController
    (
        MainActivity activity,
        View placeholderView,
        RelativeLayout adContainer,
        TextView countdownText,
        ViewFlipper flipper
    )
    {
        this.activity = activity;
        this.placeholderView = placeholderView;
        this.adContainer = adContainer;
        this.countdownText = countdownText;
        this.flipper = flipper;
    }

    public boolean isNativeShown()
    {
        return this.adapter != null;
    }

    /**
     * Does nothing before a successful show(); afterwards the running tick keeps counting from the
     * zeroed elapsedMs.
     */
    public void refresh()
    {
        if (this.adapter != null)
        {
            this.flipped = false;
            this.elapsedMs = 0;
            this.flipper.setDisplayedChild(0);
        }
    }

    /**
     * Only the first call takes effect and returns true; later calls return false and ignore the
     * new ad and timings. new Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one.
     */
    public boolean show(final ObjRecyclerViewAbstract ad, final int onAt, final int offAt)
    {
        if (this.adapter == null)
        {
            this.delayMs = onAt;
            this.adapter = new NativeAdRecyclerAdapter(this.activity, ad);
            this.adContainer.addView(this.adapter.getView());

            this.placeholderView.setVisibility(View.GONE);
            this.adContainer.setVisibility(View.VISIBLE);
            this.countdownText.setVisibility(View.VISIBLE);
            this.flipper.setDisplayedChild(0);

            this.handler = new Handler();
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The tick ends with the activity.
                    if (AdCountdownController.this.activity.isDestroyed())
                    {
                        return;
                    }
                    AdCountdownController.this.elapsedMs += 50;
                    if (!AdCountdownController.this.flipped && onAt <= AdCountdownController.this.elapsedMs)
                    {
                        AdCountdownController.this.flipped = true;
                        AdCountdownController.this.flipper.setDisplayedChild(1);
                        AdCountdownController.this.elapsedMs = 0;
                    }
                    else if (AdCountdownController.this.flipped && offAt <= AdCountdownController.this.elapsedMs)
                    {
                        AdCountdownController.this.flipped = false;
                        AdCountdownController.this.flipper.setDisplayedChild(0);
                        AdCountdownController.this.elapsedMs = 0;
                    }

                    // The tick reposts itself on every run until the activity is destroyed.
                    AdCountdownController.this.handler.postDelayed(this, 50);

                    if (AdCountdownController.this.flipped)
                    {
                        // Integer division rounds up to whole seconds: offAt 5000 with elapsedMs
                        // 50 gives (4950+1000)/1000 = 5, and with elapsedMs 4950 gives 1.
                        AdCountdownController.this.countdownText.setText(((offAt - AdCountdownController.this.elapsedMs + 1000) / 1000) + "s");
                    }
                    else
                    {
                        AdCountdownController.this.countdownText.setText(((onAt - AdCountdownController.this.elapsedMs + 1000) / 1000) + "s");
                    }
                }
            }, 50);

            return true;
        }
        else
        {
            return false;
        }
    }
}
