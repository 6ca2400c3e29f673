package app.radio2;

import app.player.Player;
import app.res.IdRes;

/**
 * Player whose three view ids come from this app's resources. The name and translator provider go
 * straight to Player.
 */
public class ResourceStyleConfig extends Player
{
    public ResourceStyleConfig(String name, Player.TranslatorProvider currentTranslatorProvider)
    {
        super(name, currentTranslatorProvider);
    }

    @Override
    public int getPrimaryViewId()
    {
        return IdRes.player_view_primary;
    }

    @Override
    public int getSecondaryViewId()
    {
        return IdRes.player_view_secondary;
    }

    @Override
    public int getTertiaryViewId()
    {
        return IdRes.player_view_tertiary;
    }
}
