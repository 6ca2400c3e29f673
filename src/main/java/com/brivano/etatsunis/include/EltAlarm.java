/*
 * Wraps one alarm setting row. It binds the label and value text views in bold and forwards taps
 * on the value to an OnEvent listener. It also swaps the value's rounded background between a red
 * and a normal drawable to show an error.
 */
package com.brivano.etatsunis.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

public class EltAlarm {

    protected OnEvent onEventData = null;
    public TextView tv_value;
    public TextView tv_libelle;
    View view;
    LinearLayout llValue;

    public EltAlarm(View view, final MainActivity activity) {

        this.view = view;
        // The empty listener makes the whole row clickable, so taps on it are consumed here rather
        // than reaching views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_libelle = (TextView) this.view.findViewById(R.id.tv_libelle);
        tv_value = (TextView) this.view.findViewById(R.id.tv_value);
        llValue = (LinearLayout) this.view.findViewById(R.id.ll_value);

        tv_libelle.setTypeface(activity.fontManager.getBoldTypeface());
        tv_value.setTypeface(activity.fontManager.getBoldTypeface());

        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnEvent must have been called before the value is tapped, since the listener
                // is used as it stands.
                onEventData.onClickValue();
            }
        });

    }

    public void setInError(boolean error) {
        llValue.setBackgroundResource((error ? R.drawable.rounded_elt_alarm_red : R.drawable.rounded_elt_alarm));
    }

    public void setOnEvent(OnEvent onEventData) {
        this.onEventData = onEventData;
    }

    public interface OnEvent {
        void onClickValue(); // Clic sur la valeur
    }

}
