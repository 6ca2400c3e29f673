package app.radio2;

import android.content.Context;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import app.remote.FontManager;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutIds;

import ui.promo.PromoInterstitial;

/**
 * Default layouts and ids; the popup or full-screen layout follows the campaign flag.
 */
public class DefaultPromoInterstitial extends PromoInterstitial {
    DefaultPromoInterstitial(Campagne campagne, Context context, FontManager fontManager) {
        super(campagne, context, fontManager);
    }

    @Override
    public int getCloseButtonId() {
        return IdRes.close_button;
    }

    @Override
    public int getRootId() {
        return IdRes.root_layout;
    }

    @Override
    public int getCtaButtonId() {
        return IdRes.cta_button;
    }

    @Override
    public int getProgressId() {
        return IdRes.progress;
    }

    @Override
    public int getCtaTextId() {
        // Same id as the CTA button, so the button view itself is cast to TextView for the label.
        return IdRes.cta_button;
    }

    @Override
    public int getStar1Id() {
        return IdRes.star_1;
    }

    @Override
    public int getStar2Id() {
        return IdRes.star_2;
    }

    @Override
    public int getStar3Id() {
        return IdRes.star_3;
    }

    @Override
    public int getStar4Id() {
        return IdRes.star_4;
    }

    @Override
    public int getStar5Id() {
        return IdRes.star_5;
    }

    @Override
    public int getIconId() {
        return IdRes.icon;
    }

    @Override
    public int getEmptyStarResId() {
        return DrawableRes.star_empty;
    }

    @Override
    public int getFilledStarResId() {
        return DrawableRes.star_full;
    }

    @Override
    public int getLayoutId() {
        // Runs inside the base constructor; campaign is set before setContentView calls this.
        if (this.campaign.interDesignPopup) {
            return LayoutIds.inter_popup;
        }
        return LayoutIds.inter_fullscreen;
    }

    @Override
    public int getMessageId() {
        return IdRes.message;
    }

    @Override
    public int getSubtitleId() {
        return IdRes.subtitle;
    }

    @Override
    public int getNoteId() {
        return IdRes.note;
    }

    @Override
    public int getDescriptionId() {
        return IdRes.description;
    }

    @Override
    public int getTitleId() {
        return IdRes.title;
    }
}
