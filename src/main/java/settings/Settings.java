package settings;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * The system's battery optimisation for this app: playback in the background lasts longer when the
 * app is left out of it.
 */
public class Settings {
    /**
     * Opens the system list where the user can leave the app out of battery optimisation.
     */
    public static void openBatteryOptimisation(Context context) {
        // This opens the list of all apps, not a prompt for this app, so the user must find the
        // app there. Started from a context that is not an activity, it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /**
     * Needs API 23 or later, where isIgnoringBatteryOptimizations exists.
     */
    public static boolean isBatteryOptimisationIgnored(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
