package app.radio2;

import app.player.AdNetwork;
import app.res.IdRes;

/**
 * Ad network whose three view ids come from this app's resources. The SDK key and consent listener
 * go straight to AdNetwork.
 */
public class AdNetworkImpl extends AdNetwork
{
    public AdNetworkImpl(String sdkKey, AdNetwork.ConsentListener consentListener)
    {
        super(sdkKey, consentListener);
    }

    @Override
    public int getPrimaryViewId()
    {
        // All three ids must name LinearLayouts in the activity's layout, because AdNetwork casts
        // them.
        return IdRes.ad_slot_top;
    }

    @Override
    public int getSecondaryViewId()
    {
        return IdRes.ad_slot_middle;
    }

    @Override
    public int getTertiaryViewId()
    {
        return IdRes.ad_slot_bottom;
    }
}
