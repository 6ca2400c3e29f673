/*
 * Binds a two-row switcher between the alarm and timer screens. The RowMode given to the
 * constructor decides once which row's icon and label are drawn highlighted and which are drawn
 * inactive. Tapping either row asks the activity's navigation panel to open that screen.
 * refreshVisibility is called separately and shows each label only while its alarm or timer is
 * active.
 */
package app.ui.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.Colors;
import app.res.DrawableRes2;
import app.res.Ids;

import com.brivano.etatsunis.MainActivity;
import app.remote.FontManager;

public class AlarmTimerRowHolder {
    public enum RowMode {
        ALARM,
        TIMER,
    }

    MainActivity activity;
    View rootView;
    RowMode mode;

    TextView alarmLabel, timerLabel;
    ImageView alarmIcon, timerIcon;
    RelativeLayout alarmRow, timerRow;

    public AlarmTimerRowHolder(View rootView, MainActivity activity, RowMode mode) {
        this.activity = activity;
        this.rootView = rootView;
        this.mode = mode;

        // Clicks on the root are swallowed so they do not pass through to views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore
            }
        });

        alarmLabel = this.rootView.findViewById(Ids.alarm_label);
        timerLabel = this.rootView.findViewById(Ids.timer_label);

        alarmIcon = this.rootView.findViewById(Ids.row_alarm_icon);
        timerIcon = this.rootView.findViewById(Ids.timer_icon);

        alarmRow = this.rootView.findViewById(Ids.alarm_row);
        timerRow = this.rootView.findViewById(Ids.timer_row);

        alarmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigation.navigateTo(NavigationPanel.Screen.ALARM);
            }
        });

        timerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigation.navigateTo(NavigationPanel.Screen.TIMER);
            }
        });

        // mode is only set in the constructor, so this coloring is never redone. For example,
        // TIMER draws the timer icon and label highlighted and the alarm ones inactive.
        if (mode == RowMode.ALARM) {
            alarmIcon.setImageResource(DrawableRes2.alarm_highlighted_icon);
            timerIcon.setImageResource(DrawableRes2.row_timer_normal_icon);

            alarmLabel.setTextColor(ContextCompat.getColor(activity, Colors.highlighted));
            timerLabel.setTextColor(ContextCompat.getColor(activity, Colors.inactive));
        } else {
            alarmIcon.setImageResource(DrawableRes2.alarm_normal_icon);
            timerIcon.setImageResource(DrawableRes2.row_timer_highlighted_icon);

            alarmLabel.setTextColor(ContextCompat.getColor(activity, Colors.inactive));
            timerLabel.setTextColor(ContextCompat.getColor(activity, Colors.highlighted));
        }

        FontManager.applyTypeface(this.rootView, activity.fontManager.getRegularTypeface());
    }

    public void refreshVisibility() {
        alarmLabel.setVisibility(activity.alarm.hasAlarm ? View.VISIBLE : View.GONE);
        // The && chain stops at the first missing player or service, so isTimerRunning is only
        // called when both exist. With no player, the timer label is GONE.
        timerLabel.setVisibility(activity.player != null && activity.player.service != null && activity.player.service.isTimerRunning() ? View.VISIBLE : View.GONE);
    }
}
