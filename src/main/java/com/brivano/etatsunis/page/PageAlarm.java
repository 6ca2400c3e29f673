/*
 * Lets the user set, switch off and edit one alarm: an hour and minute on two wheels, a radio to
 * wake to and the days to repeat. Pressing OK needs a chosen radio, checked by checkInput. It then
 * stores the edited copy in mainActivity.alarm, persists it through settings and schedules
 * MyAlarmReceiver with AlarmReceiver.enableAlarm. Off clears hasAlarm, persists that and cancels
 * the schedule. refresh puts editedAlarm into the widgets and colours the buttons from the saved
 * alarm's hasAlarm; it also updates the detail view and the navigation alarm count. The radios to
 * choose from are loaded through RadioListLoader.
 */
package com.brivano.etatsunis.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AlarmReceiver;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.etatsunis.include.EltAlarm;
import com.brivano.etatsunis.include.HeaderTimerAlarm;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;

import app.radio2.RadioListLoader;
import app.remote.TaskQueue;
import app.remote.ViewToggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes are made on editedAlarm, a copy, and are written back to mainActivity.alarm only when
 * OK is pressed.
 */
public class PageAlarm extends ViewToggle {

    MainActivity mainActivity;
    ObjAlarm editedAlarm;
    WheelPicker pickerHeure, pickerMinute;
    EltAlarm eltRadio, eltRepeat;
    Button buttonOk, buttonOff;
    HeaderTimerAlarm headerTimer;


    public PageAlarm(View aRoot, final MainActivity mainActivity) {
        super(aRoot);
        this.mainActivity = mainActivity;
        // A copy, so changes to the wheels and choices leave the active alarm untouched until OK.
        editedAlarm = mainActivity.alarm.copie();

        headerTimer = new HeaderTimerAlarm(aRoot.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.ALARM);
        buttonOk = (Button) view.findViewById(R.id.button_ok);
        buttonOff = (Button) view.findViewById(R.id.button_off);
        buttonOk.setTypeface(mainActivity.fontManager.getBoldTypeface());
        buttonOff.setTypeface(mainActivity.fontManager.getBoldTypeface());

        pickerHeure = (WheelPicker) aRoot.findViewById(R.id.spinner_heure);
        pickerHeure.setTypeface(mainActivity.fontManager.getBoldTypeface());
        pickerMinute = (WheelPicker) aRoot.findViewById(R.id.spinner_minute);
        pickerMinute.setTypeface(mainActivity.fontManager.getBoldTypeface());





        eltRadio = new EltAlarm(view.findViewById(R.id.include_elt_alarm_radio), mainActivity);
        eltRadio.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        eltRadio.tv_libelle.setText(mainActivity.getString(R.string.radio_station));


        eltRepeat = new EltAlarm(view.findViewById(R.id.include_elt_alarm_repeat), mainActivity);
        eltRepeat.setOnEvent(new EltAlarm.OnEvent() {
            // The dialog starts from editedAlarm's day states, and RepeatChoiceListener applies
            // each toggle at once. The OK button only refreshes the labels, so toggles stay in the
            // copy even if the dialog is dismissed another way.
            @Override
            public void onClickValue() {
                // Multiple choice selection dialog box
                new AlertDialog.Builder(mainActivity).setTitle(R.string.repeat).
                        setMultiChoiceItems(editedAlarm.getForPickerString(mainActivity), editedAlarm.getForPickerBoolean(), new RepeatChoiceListener()).
                        setPositiveButton("OK", new RepeatOkListener()). // the 'ok' button action
                        create().
                        show();
            }
        });
        eltRepeat.tv_libelle.setText(R.string.repeat);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    FlurryAgent.logEvent("alarm_ok");
                    // The hour is the wheel position itself. The minute wheel moves in five-minute
                    // steps, so position 7 stores minute 35, and refresh divides by 5 to get back
                    // to position 7.
                    editedAlarm.heure = pickerHeure.getCurrentItemPosition();
                    editedAlarm.minute = pickerMinute.getCurrentItemPosition()*5;
                    // The saved alarm is a fresh copy, so later edits on editedAlarm do not change
                    // it. hasAlarm is set only on the saved copy.
                    mainActivity.alarm = editedAlarm.copie();
                    mainActivity.alarm.hasAlarm = true;
                    mainActivity.settings.setAlarm(mainActivity.alarm);
                    // The alarm is scheduled for the calendar built from the saved copy, not from
                    // editedAlarm.
                    AlarmReceiver.enableAlarm(mainActivity, MyAlarmReceiver.class, mainActivity.alarm.getCalendar(false));
                    // refresh runs after hasAlarm becomes true so the buttons switch to their
                    // active colours.
                    refresh();
                    headerTimer.refresh();
                }
            }
        });
        buttonOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.alarm.hasAlarm = false;
                // Re-copying from the saved alarm throws away unsaved edits, so the page shows the
                // stored state again.
                editedAlarm = mainActivity.alarm.copie();
                cancelAlarm();
                headerTimer.refresh();
            }
        });

        refresh(); // Update display
    }

    /*
     * Disable alarm
     */
    final void cancelAlarm() {
        // Also called after a radio is picked in showChoixRadio, so choosing a new radio switches
        // off any scheduled alarm until OK is pressed again. checkInput runs only to update the
        // radio row's error marker.
        mainActivity.alarm.hasAlarm = false;
        mainActivity.settings.setAlarm(mainActivity.alarm);
        AlarmReceiver.cancel(mainActivity, MyAlarmReceiver.class);
        refresh();
        checkInput();
    }

    private void refresh() {
        // An hour of -1 means no time has been set, and the wheels are then left where they are.
        if (editedAlarm.heure != -1) {
            pickerHeure.setSelectedItemPosition(editedAlarm.heure);
            pickerMinute.setSelectedItemPosition(editedAlarm.minute/5);
        }
        eltRepeat.tv_value.setText(editedAlarm.countNbJourSelectedString()); // update days of week to wake up
        // An empty name shows as "-".
        eltRadio.tv_value.setText(editedAlarm.radio.getNom().isEmpty() ? "-" : editedAlarm.radio.getNom());

        // The button colours follow the saved alarm, not the edited copy. While an alarm is on, OK
        // uses the white-on-bt_timer_ok style and Off uses the cancel style; when it is off, the
        // two styles swap.
        buttonOk.setTextColor(mainActivity.alarm.hasAlarm ? ContextCompat.getColor(mainActivity, R.color.blanc) : ContextCompat. getColor(mainActivity, R.color.bleu));
        buttonOk.setBackgroundResource(mainActivity.alarm.hasAlarm ? R.drawable.bt_timer_ok : R.drawable.bt_timer_cancel);
        buttonOff.setTextColor(mainActivity.alarm.hasAlarm ? ContextCompat. getColor(mainActivity, R.color.bleu) : ContextCompat.getColor(mainActivity, R.color.blanc));
        buttonOff.setBackgroundResource(mainActivity.alarm.hasAlarm ? R.drawable.bt_timer_cancel : R.drawable.bt_timer_ok);

        if (mainActivity.radioDetailHolder != null)
            mainActivity.radioDetailHolder.updateAlarmView();
        mainActivity.navigation.updateAlarmCount();
    }

    public boolean checkInput(){
        boolean ok = false;

        // Radio id -1 means no radio has been chosen; the row is marked in error and the result is
        // false.
        if (editedAlarm.radio.getId() == -1) {
            eltRadio.setInError(true);
        } else {
            eltRadio.setInError(false);
            ok = true;
        }
        return ok;
    }

    public void getChoixRadio(){
        // The blocking dialog cannot be cancelled and closes only in onIdle, when the loader's
        // queue goes idle, whether or not loading succeeded.
        final ProgressDialog dialog = new ProgressDialog(mainActivity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false); //not cancelable by the user
        dialog.show();

        RadioListLoader radioListLoader = new RadioListLoader(mainActivity.radioApi, mainActivity.getString(R.string.type_radio), mainActivity.getString(R.string.code_pays), new TaskQueue.QueueCallback() {
            @Override
            public void onBusy() {

            }

            @Override
            public void onIdle() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new RadioListLoader.Listener() {
            @Override
            public void onDataLoaded(JsonData jsonData, boolean finished) {
                // Each onDataLoaded call opens a choice dialog with that batch's RADIOS; the
                // finished flag is not checked.
                showChoixRadio(jsonData.RADIOS);
            }

            @Override
            public void onError(String message) {
                try {
                    Toast.makeText(mainActivity, "Error", Toast.LENGTH_SHORT).show();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The category filter and the page are set before requestNextPage is called.
        radioListLoader.setCategoryFilter("POPULAR");
        radioListLoader.setPage(-1);
        radioListLoader.requestNextPage();


    }

    @Override
    public void setVisible(boolean displayed) {
        if (displayed) {
            headerTimer.refresh();
            refresh();
        }
        super.setVisible(displayed);
    }

    public void setRadio(UneRadio uneRadio) {
        // Fills in a radio only when none is chosen yet, and only with one whose id is not -1, so
        // a radio the user already picked is never overwritten here.
        if ( (editedAlarm.radio == null || editedAlarm.radio.getId() == -1) && uneRadio != null && uneRadio.getId() != -1) {
            editedAlarm.radio = uneRadio;
            refresh();
        }
    }

    public void showChoixRadio(final List<UneRadio> radios){
        // The labels keep the order of radios, so the tapped index maps straight back through
        // radios.get(item).
        ArrayList<CharSequence> listeVal = new ArrayList<CharSequence>();


        for (UneRadio uneRadio : radios) {
            listeVal.add(uneRadio.getNom());
        }
        //choix de la radio
        final CharSequence[] items = listeVal.toArray(new CharSequence [listeVal.size()]);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                editedAlarm.radio = radios.get(item);
                cancelAlarm();
            }
        });
        builder.create().show();
    }


    /*
     * Button OK du dialogue de répétition
     */

    private class RepeatOkListener implements DialogInterface.OnClickListener {
        @Override // the 'ok' listener
        public void onClick(DialogInterface dialog, int which) {
            refresh();
        }
    }


    /*
     * Choix des jours de répétition
     */

    private class RepeatChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
        @Override //click listener
        public void onClick(DialogInterface dialog, int which, boolean isChecked)
        {
            // which is the day's index in the arrays given to the dialog, and isChecked is its new
            // state.
            editedAlarm.editAlarm(which, isChecked);
        }
    }
}
