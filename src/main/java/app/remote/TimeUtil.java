/*
 * Static time helpers. One formats a second count as a short duration, one formats the current
 * date with a pattern, and one returns the current Unix time in seconds. The two current-time
 * helpers catch exceptions and return "" or 0 instead.
 */
package app.remote;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeUtil {
    /**
     * Whole days are dropped through the modulo 86400, and each part is zero-padded to two digits.
     * Hours appear, followed by a double quote, only when above 0. For example, 3725 gives
     * "01\"02'05", 90061 gives "01\"01'01", and 65 gives "01'05".
     */
    public static String formatDuration(long totalSeconds) {
        int hours = (int) Math.floor((double) (totalSeconds % 86400 / 3600));
        int minutes = (int) Math.floor((double) ((totalSeconds % 3600) / 60));
        long seconds = totalSeconds % 60;
        String hourText = String.valueOf(hours);
        if (hours >= 0 && hours < 10) {
            hourText = "0" + hourText;
        }
        String minuteText = String.valueOf(minutes);
        if (minutes >= 0 && minutes < 10) {
            minuteText = "0" + minuteText;
        }
        String secondText = String.valueOf(seconds);
        if (seconds >= 0 && seconds < 10) {
            secondText = "0" + secondText;
        }
        String hoursAndMinutes = (hours > 0 ? hourText + "\"" : "") + minuteText;
        return (hoursAndMinutes + "'") + secondText;
    }

    public static String formatCurrentDate(String format) {
        try {
            // Uses the default locale; an invalid pattern throws IllegalArgumentException, which
            // is caught and becomes "".
            return new SimpleDateFormat(format).format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long currentUnixTime() {
        try {
            // Milliseconds divided by 1000, so the fraction of the current second is truncated.
            return new Date().getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
