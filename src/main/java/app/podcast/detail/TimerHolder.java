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
     * The listener must be set before either button is pressed; both click handlers call it
     * without a null check.
     */
    TimerListener listener = null;
    MainActivity activity;

    public TimerHolder(View rootView, Typeface font, Typeface boldFont, MainActivity activity) {
        super(rootView);

        this.activity = activity;

        timerBar = new AlarmTimerRowHolder(rootView.findViewById(IdRes.TimerBar), activity, AlarmTimerRowHolder.RowMode.TIMER);

        hourPicker = rootView.findViewById(IdRes.HourPicker);
        hourPicker.setTypeface(boldFont);
        minutePicker = rootView.findViewById(IdRes.MinutePicker);
        minutePicker.setTypeface(boldFont);

        remainingView = rootView.findViewById(IdRes.LblRemaining);
        remainingView.setTypeface(boldFont);

        TextView label;
        label = rootView.findViewById(IdRes.LblEndOfTimer);
        label.setTypeface(font);
        label = rootView.findViewById(IdRes.LblWillSleepAt);
        label.setTypeface(font);
        okButton = rootView.findViewById(IdRes.TimerOKButton);
        okButton.setTypeface(boldFont);
        cancelButton = rootView.findViewById(IdRes.TimerCancelButton);
        cancelButton.setTypeface(font);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.logEvent("timer_ok");
                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() =" + hourPicker.getCurrentItemPosition());
                int hours = hourPicker.getCurrentItemPosition();
                int minuteSteps = minutePicker.getCurrentItemPosition();
                // Hours count 60 minutes each and minute wheel positions count five minutes
                // each: hour position 1 with minute position 3 gives 60 + 15 = 75 minutes.
                int minutes = 60 * hours + 5 * minuteSteps;
                listener.onTimerSet(minutes);
                activity.navigation.updateAlarmCount();
                timerBar.refreshVisibility();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
                remainingView.setVisibility(View.INVISIBLE);
                // Cancelling sets both wheels back to their first position along with hiding the
                // countdown.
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
        int secondes = minutes * 60;
        int h = secondes / 3600;
        int m = secondes % 3600 / 60;
        int s = secondes % 60;
        remainingView.setText(String.format("%02d:%02d:%02d", h, m, s));
        if (secondes > 0) {
            remainingView.setVisibility(View.VISIBLE);
        } else {
            remainingView.setVisibility(View.INVISIBLE);
        }
    }

    public interface TimerListener {
        void onTimerSet(int minutes);

        void onCancel();
    }
}
