/*
 * Wraps a View to show or hide it, switching between VISIBLE and GONE. onVisibilityChange is a
 * hook that runs before each change. By default an empty click listener is installed on the view.
 */
package app.remote;

import android.view.View;

public abstract class ViewToggle {
    protected View view;

    public void onVisibilityChange(boolean visible) {
    }

    public ViewToggle(View view) {
        this(view, true);
    }

    public ViewToggle(View view, boolean withClickListener) {
        this.view = view;
        if (withClickListener) {
            // Empty listener: the view consumes its clicks.
            this.view.setOnClickListener((View clicked) -> {
            });
        }
    }

    public boolean isVisible() {
        // A view set to INVISIBLE also counts as not visible.
        return this.view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        // The hook runs before the change, so isVisible inside it still reports the old state.
        onVisibilityChange(visible);
        this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
