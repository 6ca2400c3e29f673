/*
 * Binds a banner view that holds a title, a tappable action text and a background that switches
 * between a highlighted and a normal shape. The constructor finds the child views and gives both
 * texts the activity's regular typeface. It forwards taps on the action text to whatever
 * ActionListener was last passed to setActionListener.
 */
package app.ui.panels;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.BackgroundRes;
import app.res.Ids;

import com.brivano.etatsunis.MainActivity;

public class ActionBannerHolder {
    public interface ActionListener {
        void onAction();
    }

    MainActivity activity;
    View rootView;

    public TextView titleView, actionView;
    LinearLayout backgroundView;

    protected ActionListener actionListener = null;

    public ActionBannerHolder(View rootView, MainActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        // A click listener makes the root clickable, so taps on empty banner space stop here
        // instead of reaching views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore touches
            }
        });

        titleView = this.rootView.findViewById(Ids.title_view);
        actionView = this.rootView.findViewById(Ids.action_view);
        backgroundView = this.rootView.findViewById(Ids.background_view);

        titleView.setTypeface(activity.fontManager.getRegularTypeface());
        actionView.setTypeface(activity.fontManager.getRegularTypeface());

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is set by default, so setActionListener must be called before the
                // action text can be tapped.
                actionListener.onAction();
            }
        });
    }

    public void setHighlighted(boolean highlighted) {
        backgroundView.setBackgroundResource(highlighted ? BackgroundRes.action_bullet_highlighted_shape : BackgroundRes.action_bullet_normal_shape);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
