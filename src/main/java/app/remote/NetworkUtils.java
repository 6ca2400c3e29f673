/*
 * Static connectivity checks. Two read the system's active network through ConnectivityManager,
 * and one infers the link type from network interface names instead.
 */
package app.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

public abstract class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isConnected needs a working link, while isOnline also accepts one still connecting. Both
        // are false when there is no active network.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * "wifi", "mobile" or "other", from the network interfaces that are up.
     */
    public static String getNetworkType() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped. The first matching name in enumeration
                // order decides the answer.
                if (!ni.isUp() || ni.isLoopback()) continue;
                if (ni.getName().startsWith("wlan")) return "wifi";
                if (ni.getName().startsWith("rmnet") || ni.getName().startsWith("ccmni")) return "mobile";
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces falls through to "other".
            e.printStackTrace();
        }
        return "other";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
