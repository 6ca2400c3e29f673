package app.radio2;

import android.content.Context;

import com.radios.radiolib.utils.PlaybackController;
import com.brivano.utils.MyPlayerService;

import app.res.StringRes;

/**
 * Singleton
 */
public class PlayerServiceHolder extends PlaybackController
{
    static PlayerServiceHolder instance;

    private PlayerServiceHolder(Context activity)
    {
        super(activity);
    }

    /**
     * Singleton.<br/>
     * Le met en cache dans la zone statique de la classe
     */
    public static PlayerServiceHolder getInstance(Context context)
    {
        // Only the first call's context is kept. Later calls get the same instance whatever
        // context they pass.
        if (instance == null)
        {
            instance = new PlayerServiceHolder(context);
        }

        return instance;
    }

    @Override
    public Class getServiceClass()
    {
        return MyPlayerService.class;
    }

    @Override
    public String getReceiverApplicationId()
    {
        // The receiver id is read through the context held by the base class.
        return this.context.getString(StringRes.receiver_application_id);
    }
}
