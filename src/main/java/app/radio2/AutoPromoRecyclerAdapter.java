/*
 * Supplies the app's own cross-promotion layout to the shared AdRecyclerAdapter. Only the
 * auto-promo view and holder factories return something; the native and default ones return null.
 * AutoPromoViewHolder wires the inflated layout's icon, title, description, call-to-action, label
 * and two layouts into NativeAdWithIconViewHolder, with an ApiClient built from the activity's
 * device id. It binds the ad at once and reports the app name and icon for the promo.
 */
package app.radio2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.brivano.etatsunis.MainActivity;

import ads.AdViewHolder;
import ads.NativeAdWithIconViewHolder;
import app.ads.AdRecyclerAdapter;
import app.remote.ApiClient;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.DrawableRes2;
import app.res.StringRes;

import java.util.Objects;

public class AutoPromoRecyclerAdapter extends AdRecyclerAdapter
{
    private MainActivity activity;

    public AutoPromoRecyclerAdapter(MainActivity activity, ObjRecyclerViewAutoPromo ad)
    {
        super(activity, ad);
        this.activity = activity;
    }

    @Override
    public View createAutoPromoView()
    {
        // Inflated without a parent, so the layout's root layout parameters are not applied until
        // it is attached.
        return View.inflate(activity, LayoutIds.auto_promo_item, null);
    }

    @Override
    public View createDefaultView()
    {
        return null;
    }

    @Override
    public View createNativeAdView()
    {
        return null;
    }

    @Override
    public AdViewHolder createNativeAdHolder(View v, int id)
    {
        return null;
    }

    @Override
    public AdViewHolder createAutoPromoHolder(View v, int id)
    {
        return new AutoPromoViewHolder(v, id);
    }

    @Override
    public AdViewHolder createDefaultHolder(View v, int id)
    {
        return null;
    }

    public class AutoPromoViewHolder extends NativeAdWithIconViewHolder
    {
        public AutoPromoViewHolder(View v, int id)
        {
            // The null fills a view slot that this layout does not provide.
            super
            (
                activity,
                v,
                new ApiClient(activity, activity.settings.getDeviceId(activity), activity.getString(StringRes.api_client_label)),
                (ImageView) v.findViewById(IdRes.ad_icon),
                null,
                (TextView) v.findViewById(IdRes.ad_title),
                (TextView) v.findViewById(IdRes.ad_description),
                (TextView) v.findViewById(IdRes.ad_call_to_action),
                v.findViewById(IdRes.ad_label),
                (RelativeLayout) v.findViewById(IdRes.ad_primary_layout),
                (RelativeLayout) v.findViewById(IdRes.ad_secondary_layout)
            );
            // Binding runs inside the constructor, so an uncaught failure would abort creating the
            // holder; here it is shown as a toast and printed instead.
            try
            {
                this.bind(id, activity.fontManager);
            }
            catch (Exception e)
            {
                try
                {
                    // requireNonNull throws when the exception has no message; the inner catch
                    // then only prints that, and the outer trace is still printed.
                    Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        @Override
        public int getAppIcon()
        {
            return DrawableRes2.app_icon;
        }

        @Override
        public String getAppName()
        {
            return activity.getString(StringRes.app_name);
        }
    }
}
