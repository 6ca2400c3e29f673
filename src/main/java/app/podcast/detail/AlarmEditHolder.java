/*
 * Lets the user set a single wake-up alarm: an hour and a five-minute step on two wheels, weekdays
 * in a multi-choice dialog, and a station picked from a list loaded over the network. Edits go to
 * a working alarm held here, while activity.alarm holds what is saved and scheduled. Changing days
 * or station calls removeAlarm, which switches the saved alarm off, persists it and cancels the
 * scheduled broadcast, so the user must press save again. Save validates, writes the wheel
 * positions into the working alarm and hands it to the activity, settings and AlarmReceiver.
 * refresh then redraws the wheels, option texts and button styles from both objects.
 */
package app.podcast.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import com.aigestudio.wheelpicker.WheelPicker;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AlarmReceiver;
import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;

import app.radio2.RadioListLoader;
import app.remote.Analytics;
import app.remote.TaskQueue;
import app.remote.ViewToggle;
import app.ui.panels.ActionBannerHolder;
import app.ui.panels.AlarmTimerRowHolder;

import java.util.ArrayList;
import java.util.List;

public class AlarmEditHolder extends ViewToggle {


    MainActivity activity;
    AlarmTimerRowHolder alarmHeader;
    Button saveButton;
    Button cancelButton;
    ActionBannerHolder radioOption;
    ActionBannerHolder daysOption;
    /**
     * Working alarm edited by the dialogs and wheels; it reaches activity.alarm only through the
     * save button.
     */
    ObjAlarm alarm;
    WheelPicker hourPicker;
    WheelPicker minutePicker;

    public AlarmEditHolder(View view, MainActivity activity) {
        super(view);
        this.activity = activity;
        // Starts from the object returned by activity.alarm.copie() rather than activity.alarm
        // itself, so edits here are kept apart until save.
        alarm = this.activity.alarm.copie();
        alarmHeader = new AlarmTimerRowHolder(view.findViewById(IdRes.alarm_header), activity, AlarmTimerRowHolder.RowMode.ALARM);
        saveButton = view.findViewById(IdRes.button_save);
        cancelButton = view.findViewById(IdRes.button_cancel);
        saveButton.setTypeface(activity.fontManager.getBoldTypeface());
        cancelButton.setTypeface(activity.fontManager.getBoldTypeface());
        hourPicker = view.findViewById(IdRes.picker_hour);
        hourPicker.setTypeface(activity.fontManager.getBoldTypeface());
        minutePicker = view.findViewById(IdRes.picker_minute);
        minutePicker.setTypeface(activity.fontManager.getBoldTypeface());
        radioOption = new ActionBannerHolder(view.findViewById(IdRes.option_radio), activity);
        radioOption.setActionListener(new ActionBannerHolder.ActionListener() {
            @Override
            public void onAction() {
                pickRadio();
            }
        });
        radioOption.titleView.setText(activity.getString(StringRes.alarm_radio));
        daysOption = new ActionBannerHolder(view.findViewById(IdRes.option_days), activity);
        daysOption.setActionListener(new ActionBannerHolder.ActionListener() {
            @Override
            public void onAction() {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                // Labels and checked states come from the working alarm, so reopening the dialog
                // shows the days chosen earlier in this session.
                builder.setTitle(StringRes.alarm_days).setMultiChoiceItems(alarm.getForPickerString(activity), alarm.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        alarm.setSelected(which, isChecked);
                        // Any change of days switches off the saved alarm, so the save button
                        // shows inactive until the user saves again.
                        removeAlarm();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Only closes the dialog; each tick was already applied in the multi-choice
                    // listener.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
            }
        });
        daysOption.titleView.setText(StringRes.alarm_days);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a station nothing is saved, and isValid highlights the station row
                // instead.
                if (isValid()) {
                    Analytics.logEvent("alarm_ok");
                    // Wheel positions map straight to values: hour position 7 is hour 7, and
                    // minute position 7 becomes 35 below.
                    alarm.heure = hourPicker.getCurrentItemPosition();
                    // the minute picker counts in steps of five minutes
                    alarm.minute = minutePicker.getCurrentItemPosition() * 5;
                    // The activity gets the result of copie() rather than the working alarm
                    // itself, then is marked active, persisted and scheduled for the time its
                    // getCalendar(false) yields.
                    activity.alarm = alarm.copie();
                    activity.alarm.hasAlarm = true;
                    activity.settings.setAlarm(activity.alarm);
                    AlarmReceiver.enableAlarm(activity, MyAlarmReceiver.class, activity.alarm.getCalendar(false));
                    // Redraws with hasAlarm now true, so save shows the active style and cancel
                    // the inactive one.
                    refresh();
                    alarmHeader.refreshVisibility();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the saved alarm's active flag first and then resets the working alarm
                // from it, discarding unsaved wheel, day and station edits.
                activity.alarm.hasAlarm = false;
                alarm = activity.alarm.copie();
                // Persists the inactive flag and cancels the scheduled broadcast.
                removeAlarm();
                alarmHeader.refreshVisibility();
            }
        });
        // Fills the wheels and texts before the panel is first shown.
        refresh();
    }

    /**
     * Switches off, persists and unschedules the saved alarm, then redraws and re-runs isValid so
     * the station row highlight matches the working alarm.
     */
    private void removeAlarm() {
        activity.alarm.hasAlarm = false;
        activity.settings.setAlarm(activity.alarm);
        AlarmReceiver.cancel(activity, MyAlarmReceiver.class);
        refresh();
        isValid();
    }

    /**
     * which is the index tapped in showRadioChoices, whose labels follow the order of radios, so
     * radios.get(which) is the tapped station.
     */
    private void onRadioPicked(List<UneRadio> radios, DialogInterface dialog, int which) {
        alarm.radio = radios.get(which);
        removeAlarm();
    }

    /**
     * The wheels are only set when an hour is stored; an heure of -1 leaves them where they are. A
     * stored minute of 35 selects position 7, and integer division also sends a value such as 37
     * to 7.
     */
    private void refresh() {
        if (alarm.heure != -1) {
            hourPicker.setSelectedItemPosition(alarm.heure);
            minutePicker.setSelectedItemPosition(alarm.minute / 5);
        }
        daysOption.actionView.setText(alarm.countNbJourSelectedString());
        // An empty station name is shown as a dash.
        radioOption.actionView.setText(alarm.radio.getNom().isEmpty() ? "-" : alarm.radio.getNom());
        // The styles of the two buttons swap on activity.alarm.hasAlarm: save looks active while
        // an alarm is saved, cancel while none is.
        saveButton.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? ColorRes.button_active_text : ColorRes.button_inactive_text));
        saveButton.setBackgroundResource(activity.alarm.hasAlarm ? DrawableRes.button_active_bg : DrawableRes.button_inactive_bg);
        cancelButton.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? ColorRes.button_inactive_text : ColorRes.button_active_text));
        cancelButton.setBackgroundResource(activity.alarm.hasAlarm ? DrawableRes.button_inactive_bg : DrawableRes.button_active_bg);
        // The radio detail panel may not exist yet, so it is only updated when present.
        if (activity.radioDetailHolder != null) {
            activity.radioDetailHolder.updateAlarmView();
        }
        activity.navigation.updateAlarmCount();
    }

    /**
     * Redraws from current state each time the panel opens, before it becomes visible.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            alarmHeader.refreshVisibility();
            refresh();
        }
        super.setVisible(visible);
    }

    /**
     * A station id of -1 counts as no station chosen; the row stays highlighted while that holds
     * and is cleared otherwise.
     */
    public boolean isValid() {
        if (alarm.radio.getId() == -1) {
            radioOption.setHighlighted(true);
            return false;
        } else {
            radioOption.setHighlighted(false);
        }

        return true;
    }

    /**
     * Shows a blocking spinner, then requests the popular station list; the spinner is dismissed
     * when the loader's queue reports idle.
     */
    public void pickRadio() {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user can't dismiss it while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        RadioListLoader radioListLoader = new RadioListLoader(activity.radioApi, activity.getString(StringRes.radio_list_country), activity.getString(StringRes.radio_list_language), new TaskQueue.QueueCallback() {
            @Override
            public void onBusy() {

            }

            @Override
            public void onIdle() {
                try
                {
                    // Any exception from dismissal is printed and otherwise ignored.
                    progressDialog.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new RadioListLoader.Listener() {
            // Each delivered result opens the station chooser with that result's list.
            @Override
            public void onDataLoaded(JsonData data, boolean append) {
                showRadioChoices(data.RADIOS);
            }

            // Failures show only a short generic toast.
            @Override
            public void onError(String message) {
                try
                {
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Restricts the list to the POPULAR category before the request below.
        radioListLoader.setCategoryFilter("POPULAR");
        radioListLoader.setPage(-1);
        radioListLoader.requestNextPage();
    }

    /**
     * Builds the labels from getNom() in list order, so a tapped index matches the station at that
     * index.
     */
    public void showRadioChoices(List<UneRadio> radios) {
        List<String> names = new ArrayList<>();
        for (UneRadio radio : radios) {
            names.add(radio.getNom());
        }
        CharSequence[] items = names.toArray(new CharSequence[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialog, which) -> {
            onRadioPicked(radios, dialog, which);
        });
        builder.create().show();
    }
}
