package com.radios.radiolib.objet;

import android.content.Context;
import android.text.format.DateUtils;

import app.remote.TimeUtil;

/**
 * A span of time sent with an episode: its length ({@code nbSec} seconds) for a duration, or the
 * moment it counts from ({@code timestamp}, Unix seconds) for a publish date.
 */
public class CountDown {
    public long nbSec = 0;
    public long timestamp = 0;

    public CountDown() {
    }

    public void calculateCountDownForNbSec(long nbSec) {
        // Negative values are stored as 0, which both formatters treat as unknown.
        this.nbSec = Math.max(nbSec, 0);
    }

    /**
     * The length as 01"02'05 (or 02'05 under an hour); "" when unknown.
     */
    public String getTextAffichageDuree(Context context) {
        if (nbSec <= 0) {
            return "";
        }
        return TimeUtil.formatDuration(nbSec);
    }

    /**
     * The date relative to now ("5 minutes ago", "2 days ago", then the date itself), in the
     * device language. Without a timestamp, nbSec is taken as the time elapsed since the date.
     */
    public String getTextAffichage(Context context) {
        long now = System.currentTimeMillis();
        long time;
        if (timestamp > 0) {
            // Unix seconds to milliseconds. timestamp wins over nbSec when both are set.
            time = timestamp * 1000L;
        } else if (nbSec > 0) {
            // Example: nbSec 300 gives now minus 300000 ms, shown as five minutes ago.
            time = now - nbSec * 1000L;
        } else {
            return "";
        }
        // A future date is clamped to now, so it never reads as a time still to come.
        if (time > now) {
            time = now;
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
