package app.res;

import com.brivano.etatsunis.R;

/**
 * Backgrounds of the alarm option rows.
 */
public abstract class BackgroundRes {
    /**
     * The red shape marks the highlighted row and action_bullet_normal_shape every other row, so
     * the two form one pair.
     */
    public static int action_bullet_highlighted_shape = R.drawable.rounded_elt_alarm_red;
    public static int action_bullet_normal_shape = R.drawable.rounded_elt_alarm;
}
