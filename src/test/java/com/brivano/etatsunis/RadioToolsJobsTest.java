/*
 * Robolectric tests for the player's tools: the sleep timer, the alarm and its re-arming at boot,
 * the add-a-radio form, fixing a radio's stream, and tagging a radio with a category and an
 * uploaded logo. Most tests start MainActivity through AppHarness, drive its screens by ids, and
 * move Robolectric's main-looper clock with idleFor to pass timer and alarm times without waiting.
 * What the app sends in the background is checked on the stub server through the app's own
 * radioApi, by serverRadio and awaitServer. Job12 starts no activity and only sends a boot
 * broadcast.
 */
package com.brivano.etatsunis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;
import com.radios.radiolib.utils.PlaybackController;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;
import app.radio3.ReconnectTimer;
import app.res.Ids;
import app.ui.panels.NavigationPanel;
import res.IdRes;

/** Jobs 10-15: sleep timer, alarm, re-arm after reboot, add a radio, fix a stream, personal category and logo. */
@RunWith(RobolectricTestRunner.class)
public class RadioToolsJobsTest {
    /**
     * Stays null in a test that never calls start, such as job12, which is why tearDown checks it.
     */
    AppHarness harness;

    @After
    public void tearDown() {
        if (harness != null) harness.stop();
    }

    MainActivity start() throws Exception {
        harness = new AppHarness();
        return harness.start();
    }

    /** Runs the main looper for that long on Robolectric's clock. */
    static void idleFor(long millis) {
        // Advances the fake clock and runs every task due in that span, so a five-minute timer
        // passes in one call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Scrolls the list to the row showing that text. */
    static View findRow(RecyclerView list, String text) {
        // Walks adapter positions, not attached children, so rows beyond the first screen are
        // reached too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling lets the scroll lay the row out before findViewHolderForAdapterPosition reads
            // it, which would otherwise return null.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            if (row != null) row.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Returns the first row holding a view with that text; findViewsWithText matches
            // substrings ignoring case, so a shorter name can match a longer one.
            if (!found.isEmpty()) return row.itemView;
        }
        throw new AssertionError("no row shows " + text);
    }

    static void tapRow(RecyclerView list, String text) {
        findRow(list, text).performClick();
        // Idles after the click so work the click posted, such as opening the player, has run when
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a wait condition throw checked exceptions, such as a server query's IOException.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits for the server to hold what the app sent in the background. */
    static void awaitServer(Check check) throws Exception {
        // Any exception from the check becomes an AssertionError, so a failing query ends the wait
        // with its cause.
        AppHarness.await(() -> {
            try {
                return check.ok();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static UneRadio serverRadio(MainActivity a, String name) throws Exception {
        // Searches the server by name and keeps only an exact match, since the search can also
        // return radios whose names merely contain it. It returns null when none matches.
        for (UneRadio r : a.radioApi.searchRadios("US", "1", name, false, new Categorie(), "POPULAR", "", "", "").RADIOS)
            if (r.getNom().equals(name)) return r;
        return null;
    }

    static void type(View form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    @Test
    public void job10_sleepTimerCountsDownStopsPlaybackAtZeroAndCancelStopsTheCountdown() throws Exception {
        MainActivity a = start();
        // Playing a radio first gives the timer something to stop, and the service is kept to
        // check afterwards.
        tapRow(a.findViewById(ci.IdRes.recyclerView), "Music Row Country 650");
        MyPlayerServiceAbstract service = a.player.service;
        a.findViewById(Ids.alarm_button).performClick();
        a.findViewById(ci.IdRes.emissionsPage).findViewById(Ids.timer_row).performClick();
        View timer = a.findViewById(ci.IdRes.timerPage);
        TextView remaining = timer.findViewById(IdRes.LblRemaining);
        WheelPicker minutes = timer.findViewById(IdRes.MinutePicker);
        // Position 1 of the minute wheel is five minutes here, as the 00:05:00 asserted just below
        // shows.
        minutes.setSelectedItemPosition(1);
        timer.findViewById(IdRes.TimerOKButton).performClick();
        // An idle of zero runs the tasks already due, so the first display of the countdown is
        // set.
        idleFor(0);
        assertEquals("00:05:00", remaining.getText().toString());
        a.findViewById(Ids.alarm_button).performClick(); // a running timer opens the timer screen
        assertEquals(NavigationPanel.Screen.TIMER, a.navigation.getCurrentScreen());
        timer.findViewById(IdRes.TimerCancelButton).performClick();
        // Six minutes pass the five the timer had, so a cancel that failed would have fired by
        // now.
        idleFor(6 * 60_000);
        assertFalse(service.isTimerRunning());
        assertEquals(View.INVISIBLE, remaining.getVisibility());

        minutes.setSelectedItemPosition(1);
        timer.findViewById(IdRes.TimerOKButton).performClick();
        // One minute into the second countdown the display must read 00:04:00.
        idleFor(60_000);
        assertEquals("00:04:00", remaining.getText().toString());
        // 60 000 plus 239 000 ms is 299 s, one second before the 300 s end.
        idleFor(239_000);
        assertNotNull(service.radioPlayer.player); // the station still plays a second before zero
        int[] stops = {0};
        // Added only now so the count covers just the stop at zero, not any earlier stop.
        a.player.addListener(new PlaybackController.PlaybackListener() {
            @Override public void onStop() { stops[0]++; }
        });
        // Two more seconds cross zero at 300 s, and exactly one stop must follow.
        idleFor(2_000);
        assertEquals(1, stops[0]);
        assertNull(service.radioPlayer.player);
        assertEquals(View.INVISIBLE, remaining.getVisibility());
    }

    @Test
    public void job11_alarmIsSavedArmedPlaysItsRadioWhenItFiresAndCancelDisarms() throws Exception {
        MainActivity a = start();
        a.findViewById(Ids.alarm_button).performClick();
        View page = a.findViewById(ci.IdRes.emissionsPage);
        page.findViewById(IdRes.option_radio).findViewById(Ids.action_view).performClick();
        // Waits until the latest dialog is no longer the loading one, that is, until the radio
        // list to pick from is shown.
        AppHarness.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog radios = ShadowAlertDialog.getLatestAlertDialog();
        // The third radio's label is kept to check both the saved alarm and what plays when it
        // fires.
        String picked = String.valueOf(radios.getListView().getItemAtPosition(2));
        shadowOf(radios).clickOnItem(2);
        page.findViewById(IdRes.option_days).findViewById(Ids.action_view).performClick();
        androidx.appcompat.app.AlertDialog days = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 through Saturday as 7, and the list starts at Monday: Monday
        // 2 gives (2+5)%7 = 0 and Sunday 1 gives 6, so today's item is ticked.
        days.getListView().performItemClick(null, (today + 5) % 7, 0); // the days are listed from Monday
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((WheelPicker) page.findViewById(IdRes.picker_hour)).setSelectedItemPosition(7);
        ((WheelPicker) page.findViewById(IdRes.picker_minute)).setSelectedItemPosition(6);
        // Hour position 7 and minute position 6 must read 07 and 30, as the saved alarm is checked
        // against 07:30.
        page.findViewById(IdRes.button_save).performClick();

        ObjAlarm saved = a.settings.getAlarm();
        // Exactly one day, today, must be ticked besides the alarm being on.
        assertTrue(saved.hasAlarm && saved.isSelected(today) && saved.countNbJourSelected() == 1);
        assertEquals("07:30 " + picked, saved.getHeure() + ":" + saved.getMinute() + " " + saved.radio.getNom());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        // The armed alarm must fire at the time the saved alarm itself computes.
        assertEquals(saved.getCalendar(false).getTimeInMillis(), armed.getTriggerAtMs());

        alarms.fireAlarm(armed);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        // Skips any other services started meanwhile until the intent carrying the alarm's play
        // action.
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!MyPlayerServiceAbstract.ACTION_PLAY_ALARM.equals(start.getAction()));
        // Robolectric records the started service without running it, so the intent is handed to
        // the running service by hand.
        a.player.service.onStartCommand(start, 0, 1); // as the system starts the service
        assertEquals(picked, a.player.service.getCurrentRadio().getNom());

        page.findViewById(IdRes.button_cancel).performClick();
        // Cancel must both remove the scheduled alarm and save the alarm as off.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(a.settings.getAlarm().hasAlarm);
    }

    @Test
    public void job12_bootCompletedArmsTheSavedAlarmAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ObjAlarm alarm = new ObjAlarm();
        alarm.hasAlarm = true;
        // Only the hour is set, with the other fields left at their defaults, enough for the
        // receiver to arm one alarm.
        alarm.heure = 6;
        new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).setAlarm(alarm);
        // The boot broadcast alone must arm the alarm again, with no activity started.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The trigger time must match what the saved alarm computes, as in job11.
        assertEquals(alarm.getCalendar(false).getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void job13_addARadioRefusesAnEmptyNameThenSendsItWithTheServersCategory() throws Exception {
        MainActivity a = start();
        a.findViewById(Ids.add_button).performClick();
        View form = a.findViewById(ci.IdRes.radioFormPage);
        Spinner spinner = form.findViewById(IdRes.radioSpinner);
        // Nine categories come from the server, and Jazz is the sixth, at position 5.
        AppHarness.await(() -> spinner.getCount() == 9);
        assertEquals("Jazz", spinner.getItemAtPosition(5));
        spinner.setSelection(5);
        type(form, IdRes.radioUrlInput, "http://127.0.0.1:18080/audio/stream.wav");
        form.findViewById(IdRes.privacyCheckBox).performClick();
        form.findViewById(IdRes.submitRadioButton).performClick();
        // One second of the fake clock gives any sending dialog time to appear; none does, since
        // the name is empty.
        idleFor(1_000);
        assertNull(ShadowDialog.getLatestDialog()); // no "sending" dialog: nothing was sent

        type(form, IdRes.radioNameInput, "Test Jazz Radio");
        form.findViewById(IdRes.submitRadioButton).performClick();
        // Waits for the toast that ends the send, then checks it is the success text.
        AppHarness.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(res.StringRes.addRadioOk), ShadowToast.getTextOfLatestToast());
        // The category picked in the spinner must reach the server with the radio.
        assertEquals("Jazz", serverRadio(a, "Test Jazz Radio").CATEGORIES);

        // Calls the API straight, to cover a city name with a space and an accented letter, which
        // the form above does not.
        assertTrue(a.radioApi.addRadio("San José Jazz", "", "", "", "5", "San José").SUCCES); // a city of two words, with an accent
        assertEquals("Jazz", serverRadio(a, "San José Jazz").CATEGORIES);
    }

    @Test
    public void job14_fixAStreamSendsTheNewStreamAndReplaysTheRadio() throws Exception {
        MainActivity a = start();
        tapRow(a.findViewById(ci.IdRes.recyclerView), "Empire Talk 880"); // a talk station: its stream sends no titles
        View update = a.findViewById(ci.IdRes.actionButton);
        // Waits until the stream plays, when the update button must be hidden.
        AppHarness.awaitPlaying(() -> a.player.service.radioPlayer.player.isPlaying());
        assertEquals(View.GONE, update.getVisibility());
        // A tick at zero makes the timer reconnect, which releases the playing player; the button
        // must stay hidden once play resumes.
        new ReconnectTimer(a.player.service.radioPlayer, 120000, 5000).onTick(0); // a reconnect releases the playing player
        AppHarness.awaitPlaying(() -> a.player.service.radioPlayer.player.isPlaying());
        assertEquals(View.GONE, update.getVisibility()); // playing again, it has the playing look
        a.findViewById(ci.IdRes.playPauseButton).performClick(); // stopped: the stream can be fixed
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        View form = a.findViewById(ci.IdRes.radioFormPage);
        assertEquals("Empire Talk 880", ((TextView) form.findViewById(IdRes.radioNameInput)).getText().toString());
        String url = "http://127.0.0.1:18080/audio/live/2?fixed=1";
        type(form, IdRes.radioUrlInput, url);
        form.findViewById(IdRes.privacyCheckBox).performClick();
        // The form must not lose the fix when play restarts from outside it.
        a.player.service.start(); // played again from the notification while the form is open
        AppHarness.await(() -> a.player.service.isPlaying());
        form.findViewById(IdRes.submitRadioButton).performClick();
        assertEquals(NavigationPanel.Screen.DETAIL, a.navigation.getCurrentScreen());
        // Submitting switches the playing radio to the new stream at once and keeps a player, then
        // the server gets the new stream in the background.
        assertEquals(url, a.player.service.radioPlayer.source.url);
        assertNotNull(a.player.service.radioPlayer.player);
        awaitServer(() -> url.equals(serverRadio(a, "Empire Talk 880").STREAMS.get(0)));

        // Checks that the update button still opens the form after switching to the podcasts tab
        // while stopped.
        a.findViewById(ci.IdRes.playPauseButton).performClick(); // stopped again, on the podcasts tab
        a.findViewById(Ids.podcasts_tab).performClick();
        update.performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void job15_radioDetailTagsTheRadioWithACategoryAndUploadsThePickedLogo() throws Exception {
        MainActivity a = start();
        tapRow(a.findViewById(ci.IdRes.recyclerView), "Lone Star Country 95");
        View detail = a.findViewById(ci.IdRes.radioDetailPage);
        // Waits for the page's categories to load, since the dialog lists them.
        AppHarness.await(() -> a.radioController.getPageData().getCategories().length > 0);
        detail.findViewById(app.res.IdRes.category_text).performClick();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        // Jazz is the fifth item, at index 4.
        assertEquals("Jazz", categories.getListView().getItemAtPosition(4));
        shadowOf(categories).clickOnItem(4);
        // The picked category is saved on the server in the radio's third category slot.
        awaitServer(() -> "Jazz".equals(serverRadio(a, "Lone Star Country 95").CATEGORIE3));

        File png = File.createTempFile("logo", ".png"); // what the gallery picks
        byte[] image = "an uploaded logo".getBytes();
        Files.write(png.toPath(), image);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // The cursor answers any column with the temporary file's path, so the app resolves the
        // picked content URI to that file.
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return png.getPath(); }
            @Override public void close() { }
        });
        // Granted before tapping the logo so the gallery is opened rather than a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        detail.findViewById(app.res.IdRes.logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(app.res.IdRes.load_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData()); // the user's photos
        // An item the gallery cannot resolve uploads nothing, and the user picks again.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/8")));
        // The second pick uses the URI that has a cursor, so only this pick uploads.
        detail.findViewById(app.res.IdRes.logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(app.res.IdRes.load_from_gallery).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits for the upload's log line, then checks it reports HTTP 200.
        AppHarness.await(() -> !ShadowLog.getLogsForTag("uploadFile").isEmpty());
        assertEquals("HTTP Response is : OK: 200", ShadowLog.getLogsForTag("uploadFile").get(0).msg);
        UneRadio reloaded = serverRadio(a, "Lone Star Country 95");
        // After an upload the server no longer lets the logo be changed, and it serves exactly the
        // bytes written to the file.
        assertFalse(reloaded.allowUpdateImage);
        assertArrayEquals(image, new URL(reloaded.getUrlImageBig()).openStream().readAllBytes());
    }
}
