/*
 * Binds a clickable counter made of an icon and a label. setCount or setIconAndText picks the
 * liked or unliked icon and sets the label text, and a tap anywhere on the root goes to the
 * ClickCallback.
 */
package app.ui.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.DrawableRes2;
import app.res.Ids;

import com.brivano.etatsunis.MainActivity;

public class CounterHolder {
    public interface ClickCallback {
        void onClick();
    }

    View rootView;
    MainActivity activity;

    public ImageView iconView;
    public TextView labelView;

    /**
     * Starts null. Set it through setClickCallback or this field before the view can be tapped,
     * because the click handler calls it without a check.
     */
    public ClickCallback clickCallback = null;

    public CounterHolder(View rootView, MainActivity activity){
        this.rootView = rootView;
        this.activity = activity;

        iconView = rootView.findViewById(Ids.icon_view);
        labelView = this.rootView.findViewById(Ids.label_view);

        labelView.setTypeface(activity.fontManager.getRegularTypeface());
        labelView.setTypeface(activity.fontManager.getRegularTypeface());
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onClick();
            }
        });
    }

    /**
     * Formats the count as decimal text. For example, setCount(true, 12) shows the liked icon with
     * the label "12".
     */
    public void setCount(boolean liked, int count) {
        setIconAndText(liked, String.valueOf(count));
    }

    /**
     * The icon is chosen only by liked; the text is set the same way in both cases.
     */
    public void setIconAndText(boolean liked, String text) {
        if (liked) {
            iconView.setImageResource(DrawableRes2.liked_icon);
        } else {
            iconView.setImageResource(DrawableRes2.unliked_icon);
        }
        labelView.setText(text);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
