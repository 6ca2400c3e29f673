/*
 * Wires a URL text field, a submit button and a progress bar into a form that passes the typed
 * text to a PodcastByIdLoader. A click first runs validateForm. Only if it passes is the progress
 * bar shown and the load started. The loader's listener answers later. On success it clears the
 * field, shows a toast and opens the podcast; on error it shows two toasts. Both paths hide the
 * progress bar again.
 */
package app.podcast.detail;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.res.ids.StringIds;
import app.radio.PodcastByIdLoader;
import app.remote.ViewToggle;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import com.radios.radiolib.objet.Podcast;
import com.brivano.etatsunis.MainActivity;

/**
    Form that loads a podcast from a URL typed by the user. The URL is
    checked by validateForm() on click.
 */
public class PodcastUrlViewHolder extends ViewToggle {

    MainActivity activity;
    TextView urlField;
    Button submitButton;
    PodcastByIdLoader podcastLoader;
    ProgressBar progressBar;

    public PodcastUrlViewHolder(View rootView, MainActivity activity) {
        super(rootView);
        this.activity = activity;
        this.urlField = (TextView) rootView.findViewById(IdRes.podcastUrlInput);
        this.submitButton = (Button) rootView.findViewById(IdRes.addPodcastButton);
        this.progressBar = (ProgressBar)rootView.findViewById(IdRes.podcastProgress);

        // The listener reads podcastLoader only when clicked, by which time the constructor below
        // has already assigned it.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    progressBar.setVisibility(View.VISIBLE);
                    podcastLoader.loadPodcastById(urlField.getText().toString());
                }
            }
        });

        podcastLoader = new PodcastByIdLoader(activity.podcastApi);
        podcastLoader.setListener(new PodcastByIdLoader.PodcastByIdListener() {
            // Clearing the input after a successful load means a second click fails validation
            // instead of loading the same URL again.
            @Override public void onPodcastLoaded(Podcast podcast) {
                urlField.setText("");

                Toast.makeText(activity, activity.getString(StringRes.podcastAdded), Toast.LENGTH_SHORT).show();
                activity.showPodcast(podcast);
                progressBar.setVisibility(View.GONE);
            }
            // A generic error toast is followed by one carrying the loader's message. The field
            // keeps its text so it can be corrected.
            @Override public void onError(String message) {
                Toast.makeText(activity, activity.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        // Starts hidden and becomes visible only between a valid click and one of the listener
        // callbacks.
        progressBar.setVisibility(View.GONE);
    }

    private boolean validateForm() {
        boolean valid = true;

        // Fails on empty text or on text that URLUtil.isValidUrl rejects; for example "example"
        // has no scheme, so the field gets the error background and text colour.
        if (urlField.getText().toString().equals("") || !URLUtil.isValidUrl(urlField.getText().toString())) {
            urlField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldErrorBackground));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldErrorText));
            valid = false;
        } else {
            urlField.setBackground(ContextCompat.getDrawable(activity, DrawableRes.fieldBackground));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.fieldText));
        }

        return valid;
    }
}
