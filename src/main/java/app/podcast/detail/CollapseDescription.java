/*
 * Collapses a holder's description to six lines and shows its expand button, posted to the UI
 * thread after layout.
 */
package app.podcast.detail;

import android.view.View;

class CollapseDescription implements Runnable {
    private final PodcastDetailHolder holder;

    CollapseDescription(PodcastDetailHolder holder) {
        this.holder = holder;
    }

    public void run() {
        holder.expandButton.setVisibility(View.VISIBLE);
        holder.descriptionView.setMaxLines(6);
    }
}
