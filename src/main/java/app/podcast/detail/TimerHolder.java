/*
 * Runs a sleep timer panel. OK turns the two wheel positions into minutes and hands them to the
 * listener; Cancel tells the listener, hides the remaining-time label and sets both wheels back to
 * zero. After either button, the navigation alarm count and the timer bar are refreshed.
 * showRemaining takes the minutes left from its caller and is the only code that makes the label
 * visible.
 */
package app.podcast.detail;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.remote.Analytics;
import app.remote.ViewToggle;

import app.ui.panels.AlarmTimerRowHolder;

import res.IdRes;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.etatsunis.MainActivity;

/**
 * Sleep timer panel: two wheel pickers choose a duration that is passed to the listener in
 * minutes.
 */
public class TimerHolder extends ViewToggle {

    WheelPicker hourPicker;
    WheelPicker minutePicker;
    TextView remainingView;
    Button okButton;
    Button cancelButton;
    AlarmTimerRowHolder timerBar;
    /**
     * Starts as null and both buttons call it directly, so setListener has to run before either
     * button is pressed.
     */
    TimerListener listener = null;
    MainActivity activity;

    public TimerHolder(View rootView, Typeface tf, Typeface tfBold, MainActivity activity) {
        super(rootView);

        this.activity = activity;

        // The timer bar is refreshed after each button and on every visibility change, so it
        // follows the timer state.
        timerBar = new AlarmTimerRowHolder(rootView.findViewById(IdRes.TimerBar), activity, AlarmTimerRowHolder.RowMode.TIMER);

        hourPicker = (WheelPicker) rootView.findViewById(IdRes.HourPicker);
        hourPicker.setTypeface(tfBold);
        minutePicker = (WheelPicker) rootView.findViewById(IdRes.MinutePicker);
        minutePicker.setTypeface(tfBold);

        remainingView = (TextView) rootView.findViewById(IdRes.LblRemaining);
        remainingView.setTypeface(tfBold);

        TextView t;
        t = (TextView) rootView.findViewById(IdRes.LblEndOfTimer);
        t.setTypeface(tf);
        t = (TextView) rootView.findViewById(IdRes.LblWillSleepAt);
        t.setTypeface(tf);
        okButton = (Button) rootView.findViewById(IdRes.TimerOKButton);
        okButton.setTypeface(tfBold);
        cancelButton = (Button) rootView.findViewById(IdRes.TimerCancelButton);
        cancelButton.setTypeface(tf);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.logEvent("timer_ok");
                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() =" + hourPicker.getCurrentItemPosition());
                int h = hourPicker.getCurrentItemPosition();
                int m = minutePicker.getCurrentItemPosition();
                // Hours count 60 minutes each and minute wheel positions count five minutes
                // each: hour position 1 with minute position 3 gives 60 + 15 = 75 minutes.
                int minutes = 60 * h + 5 * m;
                listener.onTimerSet(minutes);
                activity.navigation.updateAlarmCount();
                timerBar.refreshVisibility();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
                remainingView.setVisibility(View.INVISIBLE);
                // With both wheels at position 0, pressing OK without moving them gives 0 minutes.
                hourPicker.setSelectedItemPosition(0);
                minutePicker.setSelectedItemPosition(0);
                activity.navigation.updateAlarmCount();
                timerBar.refreshVisibility();
            }
        });
        remainingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisible(boolean visible) {
        // The timer bar is refreshed on every show or hide, before the base class changes
        // visibility.
        timerBar.refreshVisibility();
        super.setVisible(visible);
    }


    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the minutes left as HH:MM:SS, for example 75 gives 01:15:00. Hours are not wrapped
     * at 24, and zero or negative values hide the label.
     */
    public void showRemaining(int minutes) {
        // Input is whole minutes, so the seconds field is always 00; for example 0 gives 00:00:00
        // with the label hidden.
        int secondes = minutes * 60;
        int h = secondes / 3600;
        int m = secondes % 3600 / 60;
        int s = secondes % 60;
        String lab = String.format("%02d:%02d:%02d", h, m, s);
        remainingView.setText(lab);
        if (secondes > 0) {
            remainingView.setVisibility(View.VISIBLE);
        } else {
            remainingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the panel's choices: onTimerSet gets the total in minutes, onCancel takes no value.
     */
    public interface TimerListener {
        void onTimerSet(int minutes);

        void onCancel();
    }
}
