/*
 * Drives the alarm/timer header shared by the alarm and timer pages. The constructor binds the two
 * tabs and routes taps on each to the activity's navigation. It also colours one tab as active
 * according to whatToDisplay. refresh then shows each tab's badge from the activity's alarm flag
 * and the player service's timer state. The badges keep the layout's own visibility until refresh
 * is first called, since the constructor does not call it.
 */
package com.brivano.etatsunis.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import app.remote.FontManager;
import app.ui.panels.NavigationPanel;

public class HeaderTimerAlarm {

    MainActivity activity;
    View view;

    TextView tvAlarmNb;
    TextView tvTimerNb;
    ImageView ivAlarm;
    ImageView ivTimer;
    RelativeLayout llAlarm;
    RelativeLayout llTimer;

    public HeaderTimerAlarm(View view, final MainActivity activity, forWhat whatToDisplay) {

        this.activity = activity;
        this.view = view;
        // The empty listener makes the header clickable, so taps on it stop here instead of
        // falling through to views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvAlarmNb = (TextView) this.view.findViewById(R.id.tv_alarm_nb);
        tvTimerNb = (TextView) this.view.findViewById(R.id.tv_timer_nb);
        ivAlarm = (ImageView) this.view.findViewById(R.id.iv_alarm);
        ivTimer = (ImageView) this.view.findViewById(R.id.iv_timer);
        llAlarm = (RelativeLayout) this.view.findViewById(R.id.ll_alarm);
        llTimer = (RelativeLayout) this.view.findViewById(R.id.ll_timer);

        // Both tabs switch through the shared navigation bar, so the bottom bar's icons and page
        // visibility follow the header.
        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigation.navigateTo(NavigationPanel.Screen.ALARM);
            }
        });

        llTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigation.navigateTo(NavigationPanel.Screen.TIMER);
            }
        });

        // Any value other than ALARM, including TIMER or null, gives the timer-active look. For
        // example, ALARM shows alarm_on with a blue counter and timer_off with a grey counter.
        if (whatToDisplay == forWhat.ALARM) {
            ivAlarm.setImageResource(R.mipmap.alarm_on);
            ivTimer.setImageResource(R.mipmap.timer_off);
            tvAlarmNb.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
            tvTimerNb.setTextColor(ContextCompat.getColor(activity, R.color.gris_menu_inactif));
        } else {
            ivAlarm.setImageResource(R.mipmap.alarm_menu);
            ivTimer.setImageResource(R.mipmap.timer);
            tvAlarmNb.setTextColor(ContextCompat.getColor(activity, R.color.gris_menu_inactif));
            tvTimerNb.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
        }

        FontManager.applyTypeface(this.view, activity.fontManager.getBoldTypeface());
    }

    public void refresh() {
        tvAlarmNb.setVisibility((activity.alarm.hasAlarm ? View.VISIBLE : View.GONE));
        // The timer badge is shown only when the player and its service both exist and the service
        // reports an active timer. A null player or service counts as no timer.
        tvTimerNb.setVisibility(((activity.player != null && activity.player.service != null && activity.player.service.isTimerActivated()) ? View.VISIBLE : View.GONE));
    }

    public enum forWhat {
        ALARM, TIMER
    }
}
