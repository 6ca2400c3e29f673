/*
 * Points the shared ViewStyle at this app's promo layout. bindViews fills the title and content
 * fields from rootView by id, and getActionView returns the view for the promo action.
 */
package app.radio2;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.ads.ViewStyle;
import app.res.IdRes;

public class PromoViewStyle extends ViewStyle
{
    public PromoViewStyle
    (
            View view,
            Typeface titleFont,
            Typeface textFont,
            ParamGestionApp params,
            boolean cancelAllowed,
            ViewStyle.Listener listener
    )
    {
        super(view, titleFont, textFont, params, cancelAllowed, listener);
    }

    @Override
    public View getActionView()
    {
        return rootView.findViewById(IdRes.promo_action);
    }

    /**
     * Both casts fail if the layout uses other view types for these ids.
     */
    @Override
    public void bindViews()
    {
        this.titleText = (TextView) rootView.findViewById(IdRes.promo_title);
        this.contentLayout = (LinearLayout) rootView.findViewById(IdRes.promo_content);
    }
}
