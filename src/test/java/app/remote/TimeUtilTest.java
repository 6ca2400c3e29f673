/*
 * Checks formatDuration on seconds: 3725 is 1 h 2 min 5 s, and 86407 is one day plus 7 s.
 */
package app.remote;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreSome() {
        assertEquals("01\"02'05", TimeUtil.formatDuration(3725));
        assertEquals("02'05", TimeUtil.formatDuration(125));
        // hours wrap at a day
        assertEquals("00'07", TimeUtil.formatDuration(86407));
    }
}
