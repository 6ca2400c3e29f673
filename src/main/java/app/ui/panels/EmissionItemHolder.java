/*
 * Fills one list item for an Emission: its publish date, its view count and its duration. A
 * details block is hidden when the emission has no duration, and the date is colored to mark new
 * items. The constructor looks the views up once, and bind can then be called again for each
 * emission shown.
 */
package app.ui.panels;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.Colors;
import app.res.Ids;

import com.radios.radiolib.objet.Emission;
import com.brivano.etatsunis.MainActivity;

public class EmissionItemHolder {
    MainActivity activity;
    View rootView;
    public LinearLayout detailsLayout;
    public TextView dateView, durationView, viewCountView;

    public EmissionItemHolder(View rootView, MainActivity activity) {
        this.rootView = rootView;
        this.activity = activity;

        detailsLayout = rootView.findViewById(Ids.details_layout);
        dateView = this.rootView.findViewById(Ids.date_view);
        durationView = this.rootView.findViewById(Ids.duration_view);
        viewCountView = this.rootView.findViewById(Ids.view_count_view);

        durationView.setTypeface(activity.fontManager.getRegularTypeface());
        viewCountView.setTypeface(activity.fontManager.getRegularTypeface());
    }

    public void bind(Emission emission){
        dateView.setText(emission.date_publish_countdown.getTextAffichage(activity));
        viewCountView.setText(String.valueOf(emission.nbVisionnage));
        durationView.setText(String.valueOf(emission.duree_countdown.getTextAffichageDuree(activity)));

        // A duree of 0 hides the whole details block, so such an emission shows only its date. Any
        // other value, including a negative one, shows the block.
        detailsLayout.setVisibility(emission.duree == 0 ? View.GONE : View.VISIBLE);

        // Both branches set a color, so a reused holder never keeps the previous emission's green.
        if (emission.isNew) {
            dateView.setTextColor(ContextCompat.getColor(activity, Colors.podcast_green));
        }
        else {
            dateView.setTextColor(ContextCompat.getColor(activity, Colors.gray));
        }
    }
}
