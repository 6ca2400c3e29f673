/*
 * Builds and runs a promo interstitial dialog for one campaign. The constructor inflates the
 * layout the subclass picks and fills title, texts, icon, call-to-action, stars and rating text
 * from the campaign. It starts a countdown when the campaign has a duration. Subclasses supply
 * only resource IDs through the abstract getters, which the constructor calls as it builds the
 * dialog. While the countdown runs, the dialog can't be cancelled and the close button is hidden.
 * show displays the dialog and sends the impression link, and both buttons dismiss it and notify
 * the optional close listener.
 */
package ui.promo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.bumptech.glide.Glide;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import app.remote.FontManager;

import java.text.DecimalFormatSymbols;

import tracking.ImpressionTracker;
import tracking.TrackingContext;

public abstract class PromoInterstitial {

    /**
     * Shared by all instances; shows the progress, counted in tenths of a second, as whole
     * seconds.
     */
    private static final CircularProgressIndicator.ProgressTextAdapter progressTextAdapter;
    /**
     * Created with no Looper argument, so it posts to the thread that built this object, which
     * must have a Looper.
     */
    private Handler handler;
    /**
     * Tenths of a second left in the countdown: a 5-second campaign starts at 50.
     */
    private int remainingTicks;
    Dialog dialog;
    protected OnCloseListener closeListener;
    protected Campagne campaign;
    FontManager fontProvider;
    Context context;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView descriptionView;
    protected TextView messageView;
    protected View ctaButton;
    protected TextView ctaTextView;
    protected View closeButton;
    protected CircularProgressIndicator progressIndicator;

    protected ImageView star1View;
    protected ImageView star2View;
    protected ImageView star3View;
    protected ImageView star4View;
    protected ImageView star5View;
    protected TextView noteView;
    public PromoInterstitial(final Campagne campagne, final Context context, final FontManager fontProvider) {
        this.handler = new Handler();
        this.closeListener = null;
        Log.i("MY_DEBUG_AP", "MyAutoPromoInterAbstract create");
        this.context = context;
        this.fontProvider = fontProvider;
        this.campaign = campagne;
        this.dialog = new Dialog(this.context);
        // FEATURE_NO_TITLE must be requested before setContentView or the dialog throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.getLayoutId());
        // Regular typeface goes on the whole view tree under the root first; the bold calls below
        // then override it for single views.
        FontManager.applyTypeface(this.dialog.findViewById(this.getRootId()), fontProvider.getRegularTypeface());
        try {
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception ex) {
            Log.e("MY_DEBUG_AP", "MyAutoPromoInterAbstract=" + ex.getMessage());
        }
        this.dialog.setTitle(null);
        // The dialog can be cancelled only when there is no countdown; startCountdown allows it
        // once the count reaches zero.
        this.dialog.setCancelable(campagne.duree_inter_seconde == 0);
        this.iconView = (ImageView)this.dialog.findViewById(this.getIconId());
        // An empty icon string clears the image. Otherwise Glide loads the URL with the
        // application context, so the load isn't tied to an activity.
        if (campagne.icone.equals("")) {
            this.iconView.setImageDrawable(null);
        }
        else {
            Glide.with(context.getApplicationContext()).load(campagne.icone).centerCrop().into(this.iconView);
        }
        (this.titleView = (TextView)this.dialog.findViewById(this.getTitleId())).setText(Html.fromHtml(campagne.promo_inter.titre));
        this.titleView.setTypeface(fontProvider.getBoldTypeface());
        (this.subtitleView = (TextView)this.dialog.findViewById(this.getSubtitleId())).setText(Html.fromHtml(campagne.promo_inter.sous_titre));
        (this.descriptionView = this.dialog.findViewById(this.getDescriptionId())).setTypeface(fontProvider.getBoldTypeface());
        this.descriptionView.setText(Html.fromHtml(campagne.promo_inter.titre_description));
        (this.messageView = (TextView)this.dialog.findViewById(this.getMessageId())).setText(Html.fromHtml(campagne.promo_inter.message));
        (this.ctaButton = this.dialog.findViewById(this.getCtaButtonId())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The campaign link opens through an ACTION_VIEW intent, then the dialog closes
                // and the listener is told.
                PromoInterstitial.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link)));
                PromoInterstitial.this.dialog.dismiss();
                if (PromoInterstitial.this.closeListener != null) {
                    PromoInterstitial.this.closeListener.onClose();
                }
            }
        });
        try {
            // Colours are stored without "#", so "FF0000" is parsed as "#FF0000". A malformed
            // value throws and is caught, and the button keeps its default tint.
            if (!campagne.promo_inter.cta_color_fond.equals("")) {
                DrawableCompat.setTint(DrawableCompat.wrap(this.ctaButton.getBackground()), Color.parseColor("#" + campagne.promo_inter.cta_color_fond));
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        (this.ctaTextView = (TextView)this.dialog.findViewById(this.getCtaTextId())).setText(Html.fromHtml(campagne.promo_inter.cta_text));
        this.ctaTextView.setTypeface(fontProvider.getBoldTypeface());
        try {
            if (!campagne.promo_inter.cta_color_text.equals("")) {
                this.ctaTextView.setTextColor(Color.parseColor("#" + campagne.promo_inter.cta_color_text));
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        (this.closeButton = this.dialog.findViewById(this.getCloseButtonId())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PromoInterstitial.this.dialog.dismiss();
                if (PromoInterstitial.this.closeListener != null) {
                    PromoInterstitial.this.closeListener.onClose();
                }
            }
        });
        // The close button appears at once only when there is no countdown, and the progress ring
        // shows only when there is one.
        this.closeButton.setVisibility((campagne.duree_inter_seconde == 0) ? View.VISIBLE : View.INVISIBLE);
        (this.progressIndicator = this.dialog.findViewById(this.getProgressId())).setVisibility((campagne.duree_inter_seconde > 0) ? View.VISIBLE : View.INVISIBLE);
        if (campagne.duree_inter_seconde > 0) {
            this.progressIndicator.setProgressTextAdapter(PromoInterstitial.progressTextAdapter);
            // One progress unit is 100 ms, so 5 seconds gives a maximum of 50 units, displayed as
            // 5 by the text adapter.
            this.progressIndicator.setMaxProgress(campagne.duree_inter_seconde * 10);
            this.progressIndicator.setCurrentProgress(campagne.duree_inter_seconde * 10);
            this.remainingTicks = campagne.duree_inter_seconde * 10;
            this.startCountdown();
        }
        // Star views are bound only when the subclass returns a positive id for the first star.
        // The note is on a 0–50 scale: a note of 35 fills stars one to three.
        if (this.getStar1Id() > 0) {
            this.star1View = (ImageView)this.dialog.findViewById(this.getStar1Id());
            this.star2View = (ImageView)this.dialog.findViewById(this.getStar2Id());
            this.star3View = (ImageView)this.dialog.findViewById(this.getStar3Id());
            this.star4View = (ImageView)this.dialog.findViewById(this.getStar4Id());
            this.star5View = (ImageView)this.dialog.findViewById(this.getStar5Id());
            this.star1View.setImageResource((campagne.note >= 10) ? this.getFilledStarResId() : this.getEmptyStarResId());
            this.star2View.setImageResource((campagne.note >= 20) ? this.getFilledStarResId() : this.getEmptyStarResId());
            this.star3View.setImageResource((campagne.note >= 30) ? this.getFilledStarResId() : this.getEmptyStarResId());
            this.star4View.setImageResource((campagne.note >= 40) ? this.getFilledStarResId() : this.getEmptyStarResId());
            this.star5View.setImageResource((campagne.note >= 50) ? this.getFilledStarResId() : this.getEmptyStarResId());
        }
        (this.noteView = this.dialog.findViewById(this.getNoteId())).setTypeface(fontProvider.getBoldTypeface());
        try {
            // Float division turns a note of 35 into 3.5. The "." from String.valueOf is swapped
            // for the locale's decimal separator, giving "3,5" in locales that use a comma.
            final float rating = campagne.note / 10.0f;
            this.noteView.setText(String.valueOf(rating).replace(".", String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator())));
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
        }
    }

    // Counts down in steps of 100 ms; once finished, the dialog can be closed.
    private void startCountdown() {
        // Each run lowers the count before showing it, so after the first 100 ms a 50-unit
        // countdown shows 49. It keeps posting itself until zero, about duration seconds in all.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PromoInterstitial.this.progressIndicator.setCurrentProgress(--PromoInterstitial.this.remainingTicks);
                if (PromoInterstitial.this.remainingTicks > 0) {
                    PromoInterstitial.this.handler.postDelayed(this, 100L);
                    return;
                }
                // At zero, the ring gives way to the close button and back or outside taps can
                // cancel the dialog.
                PromoInterstitial.this.closeButton.setVisibility(View.VISIBLE);
                PromoInterstitial.this.progressIndicator.setVisibility(View.INVISIBLE);
                PromoInterstitial.this.dialog.setCancelable(true);
            }
        }, 100L);
    }

    /**
     * Only the two buttons call this listener; cancelling the dialog with back or an outside tap
     * does not.
     */
    public void setCloseListener(final OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Shows the dialog and then reports the impression link through the tracking context's client.
     */
    public void show(final TrackingContext trackingContext) {
        Log.i("MY_DEBUG_AP", "MyAutoPromoInterAbstract show");
        this.dialog.show();
        new ImpressionTracker(trackingContext.client).send(this.campaign.link_impression);
    }

    /**
     * The constructor looks these IDs up with dialog.findViewById and uses the views directly, so
     * every ID except the star ones must exist in the layout.
     */
    public abstract int getCloseButtonId();

    public abstract int getRootId();

    public abstract int getCtaButtonId();

    public abstract int getProgressId();

    public abstract int getCtaTextId();

    public abstract int getStar1Id();

    public abstract int getStar2Id();

    public abstract int getStar3Id();

    public abstract int getStar4Id();

    public abstract int getStar5Id();

    public abstract int getIconId();

    public abstract int getEmptyStarResId();

    public abstract int getFilledStarResId();

    public abstract int getLayoutId();

    public abstract int getMessageId();

    public abstract int getSubtitleId();

    public abstract int getNoteId();

    public abstract int getDescriptionId();

    public abstract int getTitleId();

    static {
        progressTextAdapter = new CircularProgressIndicator.ProgressTextAdapter() {
            @Override
            public String formatText(final double progress) {
                // Rounds to the nearest second: 45 units shows 5 and 44 shows 4.
                return String.valueOf(Math.round(progress / 10.0));
            }
        };
    }

    /**
     * Called after the dialog is dismissed by the call-to-action or close button.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
