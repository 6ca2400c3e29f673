/*
 * Timer screen: two wheels pick hours and five-minute steps, OK converts them to seconds and
 * passes them to the OnEvent listener, and Cancel tells the listener, hides the countdown and
 * resets both wheels. The countdown shown here is pushed in from outside through
 * setSecondesRestantes. After either button the navigation's alarm count and the header are
 * refreshed. setOnEventListener must be called before a button is pressed, since listener starts
 * null and is used without a check.
 */
package com.brivano.etatsunis.page;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import app.remote.ViewToggle;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.etatsunis.include.HeaderTimerAlarm;

public class PageTimer  extends ViewToggle {

    OnEvent listener = null;

    HeaderTimerAlarm header;

    Button okButton, cancelButton;
    WheelPicker hourPicker, minutePicker;
    TextView countdownText;

    public PageTimer(View container, final Typeface tfDefaut, final Typeface tfGros, final MainActivity activity) {
        super(container);

        // The shared timer/alarm header is told it serves the timer screen.
        header = new HeaderTimerAlarm(container.findViewById(R.id.include_entete_timer_alarm), activity, HeaderTimerAlarm.forWhat.TIMER);

        hourPicker = container.findViewById(R.id.spinner_heure);
        hourPicker.setTypeface(tfGros);
        minutePicker = container.findViewById(R.id.spinner_minute);
        minutePicker.setTypeface(tfGros);
        countdownText = container.findViewById(R.id.tv_text_decompte);
        countdownText.setTypeface(tfGros);

        TextView heures = container.findViewById(R.id.tv_text_heure);
        heures.setTypeface(tfDefaut);
        TextView minutes = container.findViewById(R.id.tv_text_min);
        minutes.setTypeface(tfDefaut);

        okButton = container.findViewById(R.id.button_ok);
        okButton.setTypeface(tfGros);
        cancelButton = container.findViewById(R.id.button_cancel);
        cancelButton.setTypeface(tfDefaut);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FlurryAgent.logEvent("timer_ok");

                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() ="+ hourPicker.getCurrentItemPosition());

                // The hour wheel counts hours and the minute wheel counts five-minute steps, e.g.
                // positions 1 and 3 give 3600 + 900 = 4500 seconds.
                int seconds = hourPicker.getCurrentItemPosition() * 3600 + minutePicker.getCurrentItemPosition() * 60 * 5;
                listener.onValidate(seconds);

                activity.navigation.updateAlarmCount();
                header.refresh();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View view) {
                listener.onCancel();

                // The countdown is hidden right away instead of waiting for a zero from
                // setSecondesRestantes.
                countdownText.setVisibility(View.INVISIBLE);
                hourPicker.setSelectedItemPosition(0);
                minutePicker.setSelectedItemPosition(0);

                activity.navigation.updateAlarmCount();
                header.refresh();

            }
        });

        countdownText.setVisibility(View.INVISIBLE);
    }

    /**
     * The header is refreshed on hide as well as on show.
     */
    public void setVisible(boolean value) {
        header.refresh();
        super.setVisible(value);
    }

    public void setOnEventListener(OnEvent onEvent)
    {
        listener = onEvent;
    }

    /**
     * Splits a second count into HH:MM:SS, e.g. 4500 gives "01:15:00"; zero or a negative count
     * still sets the text but hides it.
     */
    public void setSecondesRestantes(int seconds)
    {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;

        countdownText.setText(String.format("%02d:%02d:%02d", h, m, s));
        if (seconds > 0)
            countdownText.setVisibility(View.VISIBLE);
        else
            countdownText.setVisibility(View.INVISIBLE);
    }

    /**
     * Callbacks for the two buttons; whoever owns the timer implements them.
     */
    public interface OnEvent {
        /**
         * Receives the total seconds computed by the OK button, not a wheel position.
         */
        void onValidate(int seconds);
        /**
         * Called before the wheels are reset, so the listener cannot read the old positions from
         * them.
         */
        void onCancel();
    }
}
