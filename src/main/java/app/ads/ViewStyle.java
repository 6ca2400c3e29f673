package app.ads;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * The loading page shown while an ad is being fetched (the interstitial at launch): a title and,
 * when cancelling is allowed, a cancel button in the content layout that hides the page and tells
 * the listener. The subclass looks its views up in bindViews(), which the constructor calls.
 */
public abstract class ViewStyle {
    protected View rootView;
    protected TextView titleText;
    protected LinearLayout contentLayout;
    protected Typeface titleFont;
    protected Typeface textFont;
    protected boolean cancelAllowed;
    protected Listener listener;

    public ViewStyle(View rootView, Typeface titleFont, Typeface textFont, ParamGestionApp params, boolean cancelAllowed, Listener listener) {
        this.rootView = rootView;
        this.titleFont = titleFont;
        this.textFont = textFont;
        this.cancelAllowed = cancelAllowed;
        this.listener = listener;
        // bindViews runs inside this constructor, before any subclass field initialiser or
        // constructor body. It may only use rootView, and it must set titleText, or the
        // setTypeface call below throws.
        bindViews();
        titleText.setTypeface(titleFont);
    }

    /**
     * Shows the page with this title over the screen; it takes the taps meant for the views below.
     */
    public void show(String title) {
        titleText.setText(title);
        // Emptied first, so repeated show calls do not pile up cancel buttons.
        contentLayout.removeAllViews();
        if (cancelAllowed) {
            Button cancelButton = new Button(rootView.getContext());
            cancelButton.setText(android.R.string.cancel);
            cancelButton.setTypeface(textFont);
            cancelButton.setOnClickListener(view -> {
                // The page is hidden before the listener runs, so the listener may show it again.
                hide();
                listener.onCancel();
            });
            contentLayout.addView(cancelButton);
        }
        getActionView().setVisibility(View.VISIBLE);
        // An empty click listener makes the root clickable, so it takes the taps.
        rootView.setOnClickListener(view -> {
        });
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /** The middle block of the page, holding the title. */
    public abstract View getActionView();

    /** Looks up titleText and contentLayout under rootView. */
    public abstract void bindViews();

    public interface Listener {
        /** The user left the page before the ad came. */
        void onCancel();
    }
}
