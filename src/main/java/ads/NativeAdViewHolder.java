package ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;
import com.appodeal.ads.nativead.NativeMediaView;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import app.remote.FontManager;

/**
 * Holder of a native ad of the ad network: bind fills the texts of the registered row's ad and
 * hands the views to the network's NativeAdView, which counts the impression and the clicks.
 */
public class NativeAdViewHolder extends AdViewHolder {
    protected NativeIconView iconView;
    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView callToActionView;
    protected View adLabelView;
    protected NativeMediaView mediaView;
    protected NativeAdView nativeAdView;

    public NativeAdViewHolder(Context context, View root, NativeIconView iconView, TextView titleView, TextView descriptionView, TextView callToActionView, View adLabelView, NativeMediaView mediaView, NativeAdView nativeAdView) {
        super(root);
        this.iconView = iconView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.callToActionView = callToActionView;
        this.adLabelView = adLabelView;
        this.mediaView = mediaView;
        this.nativeAdView = nativeAdView;
    }

    /**
     * Throws when the row registered under id holds no native ad of the network; the callers show
     * the message. The media view is optional (the list rows have none).
     */
    public void bind(int id, FontManager fontManager) {
        ObjRecyclerViewAbstract ad = AdViewHolder.getAd(id);
        // A null row and a null adNative both fail the instanceof test, so the cast below only
        // sees a network ad.
        if (ad == null || !(ad.adNative instanceof NativeAd)) {
            throw new IllegalStateException("No native ad to show");
        }
        NativeAd nativeAd = (NativeAd) ad.adNative;
        titleView.setText(nativeAd.getTitle());
        // fontManager must not be null, because the typefaces are read from it here.
        titleView.setTypeface(fontManager.getBoldTypeface());
        descriptionView.setText(nativeAd.getDescription());
        descriptionView.setTypeface(fontManager.getRegularTypeface());
        callToActionView.setText(nativeAd.getCallToAction());
        callToActionView.setTypeface(fontManager.getBoldTypeface());
        // The views are handed over before registerView, so the network's view tracks these views
        // for this ad.
        nativeAdView.setTitleView(titleView);
        nativeAdView.setDescriptionView(descriptionView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setAdAttributionView(adLabelView);
        nativeAdView.setIconView(iconView);
        // Rows without a media view skip it and leave the media slot unset.
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }
        nativeAdView.registerView(nativeAd);
    }
}
