package ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

import app.remote.ApiClient;
import app.remote.FontManager;
import tracking.ImpressionTracker;

/**
 * Holder of an ad row that the app-management server fills: an auto-promo campaign with its icon,
 * texts and link. A row without a campaign shows the app's own icon and name. The image, label
 * and layout views that the rows hand in are not used.
 */
public abstract class NativeAdWithIconViewHolder extends AdViewHolder {
    protected Context context;
    protected ApiClient api;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView callToActionView;

    public NativeAdWithIconViewHolder(Context context, View root, ApiClient api, ImageView iconView, ImageView imageView, TextView titleView, TextView descriptionView, TextView callToActionView, View adLabelView, RelativeLayout mediaLayout, RelativeLayout iconLayout) {
        super(root);
        this.context = context;
        this.api = api;
        this.iconView = iconView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.callToActionView = callToActionView;
    }

    /**
     * Shows the campaign of the row registered under id: its texts (HTML), its icon (the app icon
     * while it loads or when it has none), a tap opens its link, and the impression is reported to
     * the server. Without a campaign the row shows the app's icon and name only.
     */
    public void bind(int id, FontManager fontManager) {
        ObjRecyclerViewAbstract ad = AdViewHolder.getAd(id);
        // Anything that is not an auto-promo row falls back to the app's icon and name. That
        // includes null for an unknown id.
        final Campagne campagne = ad instanceof ObjRecyclerViewAutoPromo ? ((ObjRecyclerViewAutoPromo) ad).campagne : null;
        // The typefaces are set before the branch, so the fallback row gets them too.
        titleView.setTypeface(fontManager.getBoldTypeface());
        descriptionView.setTypeface(fontManager.getRegularTypeface());
        callToActionView.setTypeface(fontManager.getBoldTypeface());
        if (campagne == null) {
            iconView.setImageResource(getAppIcon());
            titleView.setText(getAppName());
            descriptionView.setText("");
            callToActionView.setText("");
            // The fallback row gets no click listener and reports no impression.
            return;
        }
        titleView.setText(Html.fromHtml(campagne.promo_inter.titre));
        descriptionView.setText(Html.fromHtml(campagne.promo_inter.message));
        callToActionView.setText(Html.fromHtml(campagne.promo_inter.cta_text));
        // icone must not be null; an empty value means the campaign has no icon.
        if (campagne.icone.equals("")) {
            iconView.setImageResource(getAppIcon());
        } else {
            // The application context ties the load to the app, not to this activity. The app icon
            // shows until the image arrives.
            Glide.with(context.getApplicationContext()).load(campagne.icone).centerCrop().placeholder(getAppIcon()).into(iconView);
        }
        // The link is parsed at tap time, so a malformed link only fails when the row is tapped.
        itemView.setOnClickListener(view -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link))));
        // The holder binds once, in its constructor, so an impression goes out for each holder
        // built.
        new ImpressionTracker(api).send(campagne.link_impression);
    }

    /** The icon shown when the row has none of its own. */
    public abstract int getAppIcon();

    /** The title shown when the row has none of its own. */
    public abstract String getAppName();
}
