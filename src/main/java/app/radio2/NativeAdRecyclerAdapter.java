/*
 * Supplies the Appodeal native-ad layout to the shared AdRecyclerAdapter; it is the adapter
 * AdCountdownController creates and whose view it adds. Only the native view and holder factories
 * return something, and the others return null. NativeAdViewHolder looks up the icon, title,
 * description, call-to-action, label, media and NativeAdView in the inflated layout. It hands them
 * to the shared native holder and binds the ad with the activity's fontManager straight away.
 */
package app.radio2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;
import com.appodeal.ads.nativead.NativeMediaView;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.brivano.etatsunis.MainActivity;

import ads.AdViewHolder;
import app.ads.AdRecyclerAdapter;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.Objects;

public class NativeAdRecyclerAdapter extends AdRecyclerAdapter
{
    MainActivity activity;

    public NativeAdRecyclerAdapter(MainActivity activity, ObjRecyclerViewAbstract ad)
    {
        super(activity, ad);
        this.activity = activity;
    }

    @Override
    public View createAutoPromoView()
    {
        return null;
    }

    @Override
    public View createDefaultView()
    {
        return null;
    }

    @Override
    public View createNativeAdView()
    {
        // Uses the context kept by the base class and inflates with no parent, so root layout
        // parameters apply only once a container attaches the view.
        return
            LayoutInflater
                .from(super.context)
                .inflate
                (
                    LayoutIds.native_ad_item,
                    null
                );
    }

    @Override
    public AdViewHolder createNativeAdHolder(View v, int id)
    {
        return new NativeAdViewHolder(v, id);
    }

    @Override
    public AdViewHolder createAutoPromoHolder(View v, int id)
    {
        return null;
    }

    public class NativeAdViewHolder extends ads.NativeAdViewHolder
    {
        public NativeAdViewHolder(View v, int id)
        {
            // Each lookup is cast to the Appodeal view type expected, so the layout must use those
            // classes for these ids or the cast fails here.
            super
            (
                activity,
                v,
                (NativeIconView) v.findViewById(IdRes.ad_icon),
                (TextView) v.findViewById(IdRes.ad_title),
                (TextView) v.findViewById(IdRes.ad_description),
                (TextView) v.findViewById(IdRes.ad_call_to_action),
                v.findViewById(IdRes.ad_label),
                (NativeMediaView) v.findViewById(IdRes.ad_media),
                (NativeAdView) v.findViewById(IdRes.ad_native_view)
            );
            try
            {
                this.bind(id, activity.fontManager);
            }
            catch (Exception e)
            {
                try
                {
                    // A null message makes requireNonNull throw; that is caught and printed, and
                    // the original trace follows.
                    Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }

                e.printStackTrace();
            }
        }
    }

    @Override
    public AdViewHolder createDefaultHolder(View v, int id)
    {
        return null;
    }
}
