package fi;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.etatsunis.MainActivity;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * A card promoting the server's podcast campaign, built inside an empty container: its title,
 * message and a button that opens the campaign's link, with a close button. The inline card (on
 * the list page) shows to users who like at least one radio and takes the banner's place; the
 * overlay card shows when the campaign asks for the popup design. Neither shows again once closed
 * in this session, nor at all after the user chose not to see the podcast promo again.
 */
public class PromoView {
    MainActivity activity;
    ViewGroup root;
    boolean overlay;
    int likedCount = 0;
    boolean closed = false;
    Campagne campaign = null;
    TextView titleView;
    TextView messageView;
    Button ctaButton;

    public PromoView(MainActivity activity, View root, boolean overlay) {
        this.activity = activity;
        // root must be a ViewGroup; anything else fails with a ClassCastException here.
        this.root = (ViewGroup) root;
        this.overlay = overlay;

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(overlay ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
        ImageView closeButton = new ImageView(activity);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(view -> hide());
        titleView = new TextView(activity);
        titleView.setTypeface(activity.fontManager.getBoldTypeface());
        messageView = new TextView(activity);
        messageView.setTypeface(activity.fontManager.getRegularTypeface());
        ctaButton = new Button(activity);
        ctaButton.setTypeface(activity.fontManager.getBoldTypeface());
        ctaButton.setOnClickListener(view -> onCtaClick());
        card.addView(closeButton);
        card.addView(titleView);
        card.addView(messageView);
        card.addView(ctaButton);
        // Whatever the container held is replaced by the card.
        this.root.removeAllViews();
        this.root.addView(card);
        // The overlay takes the taps meant for the views below it.
        this.root.setOnClickListener(view -> {
        });
        // No campaign is set yet, so this hides the container until setCampaign is called.
        refresh();
    }

    public void setCampaign(Campagne campaign) {
        this.campaign = campaign;
        // promo_inter must be non-null. Its texts are read as HTML.
        titleView.setText(Html.fromHtml(campaign.promo_inter.titre));
        messageView.setText(Html.fromHtml(campaign.promo_inter.message));
        ctaButton.setText(Html.fromHtml(campaign.promo_inter.cta_text));
        refresh();
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
        refresh();
    }

    public void onLike() {
        likedCount++;
        refresh();
    }

    public void onUnlike() {
        // Clamped at 0, so an unlike before setLikedCount cannot make the count negative.
        likedCount = Math.max(likedCount - 1, 0);
        refresh();
    }

    /**
     * Closes the card for this session.
     */
    public void hide() {
        closed = true;
        refresh();
    }

    /**
     * False while the card shows.
     */
    public boolean canShowBanner() {
        // GONE when hidden, so this is true whenever the card is not on screen.
        return root.getVisibility() != View.VISIBLE;
    }

    /**
     * Opening the link counts as the user's answer to the podcast promo, as in the promo popup.
     */
    private void onCtaClick() {
        // Saved in the settings, so neither card shows again in later sessions.
        activity.settings.setPromoPodcastDismissed(true);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.link)));
        hide();
    }

    private void refresh() {
        // Example: an inline card, a non-popup campaign and likedCount 0 stay hidden; the first
        // like shows the card. The overlay ignores likes.
        boolean show = campaign != null && !closed && !activity.settings.isPromoPodcastDismissed()
                && (overlay ? campaign.interDesignPopup : !campaign.interDesignPopup && likedCount > 0);
        int visibility = show ? View.VISIBLE : View.GONE;
        // refreshBanner runs only when the visibility actually changes, and after it is set, so
        // canShowBanner already reads the new state.
        if (root.getVisibility() != visibility) {
            root.setVisibility(visibility);
            activity.refreshBanner();
        }
    }
}
