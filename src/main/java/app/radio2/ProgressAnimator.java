package app.radio2;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Anime un pourcentage de progression affiché dans une vue,
 * qui n'est visible que lorsque l'animation tourne et qu'elle doit être montrée
 */
public class ProgressAnimator
{
    /**
     * running is the requested state. animating copies running on every tick and keeps show()
     * from posting another loop.
     */
    private boolean running = false;
    private boolean shown = false;
    private boolean animating = false;
    private int progress = 0;
    private Handler handler = new Handler();
    private View container;
    private TextView percentText;

    String resetText = "";

    public ProgressAnimator(View container, int percentLabelId)
    {
        this.container = container;
        this.percentText = (TextView) container.findViewById(percentLabelId);
    }

    /**
     * True between show() and hide(), whether or not setActive lets it be seen.
     */
    public boolean isShown()
    {
        return this.running;
    }

    /**
     * S'il n'est pas visible, l'animateur ne s'affiche pas,
     * mais continue de tourner en tâche de fond
     */
    public void setActive(boolean shown)
    {
        this.shown = shown;
        this.updateVisibility();
    }

    public void show()
    {
        this.running = true;
        this.updateVisibility();

        // Once running is false, the next tick sets animating to false and stops reposting, so a
        // later show() can post a fresh loop.
        if (this.animating == false)
        {
            // Set at once, so a second show() before the first tick posts no second loop.
            this.animating = true;
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ProgressAnimator.this.animating = ProgressAnimator.this.running;
                    if (ProgressAnimator.this.running)
                    {
                        // Progress rises 1% every 200 ms and stays at 100%. Starting from 0, 100%
                        // shows after about 20 s.
                        if (ProgressAnimator.this.progress < 100)
                        {
                            ProgressAnimator.this.progress++;
                        }

                        ProgressAnimator.this.percentText.setText(ProgressAnimator.this.progress + "%");
                        ProgressAnimator.this.handler.postDelayed(this, 200);
                    }
                }
            }, 50);
        }
    }

    public void hide()
    {
        // Any tick still pending will see running false and end the loop.
        this.progress = 0;
        this.running = false;
        this.percentText.setText(this.resetText);
        this.updateVisibility();
    }

    private void updateVisibility()
    {
        this.container.setVisibility(this.running && this.shown ? View.VISIBLE : View.GONE);
    }
}
