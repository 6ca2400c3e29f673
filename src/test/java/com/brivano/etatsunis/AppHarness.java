package com.brivano.etatsunis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.MyPlayerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.radio2.RadioDatabaseHelper;
import stubserver.StubServer;

/**
 * Starts the app as the launcher does, against the stub server on the port the app's settings
 * name. Robolectric binds no service by itself, so the player service is built and handed to
 * the activity's bind call as the system would.
 */
public final class AppHarness {
    public final StubServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public MyPlayerService service;

    public AppHarness() throws Exception {
        // Each test is a fresh install: no settings saved by an earlier test.
        new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase().delete("parametres", null, null);
        // The server is started here, so stop() has to run even when start() fails. Otherwise the
        // port stays taken for the next test.
        server = StubServer.start(StubServer.FIXED_PORT);
    }

    public MainActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // Each test is a fresh process: the player holder singleton of an earlier test is gone.
        try {
            // This reaches the private field by its name, "instance". If the field is renamed,
            // every test fails here with IllegalStateException.
            java.lang.reflect.Field holder = app.radio2.PlayerServiceHolder.class.getDeclaredField("instance");
            holder.setAccessible(true);
            holder.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The service is built and registered before the activity, so the bind made during setup
        // gets its binder.
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // This returns only once the list holds more than one radio, or fails with "timed out"
        // after about 10 s.
        await(() -> activity.radioAdapter.getRadioCount() > 1);
        return activity;
    }

    /**
     * Runs the main looper until done holds, while the app's worker threads answer. It stops as
     * soon as done holds, so a later event (the end of the stub's 3 s stream) is not run first.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // This waits up to 1000 rounds of 10 ms, about 10 s. idle() runs only what is due now
        // without moving the clock, so delayed posts stay pending.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Plays on Robolectric's clock, 100 ms a step, while the streams load in real time, until done
     * holds.
     */
    public static void awaitPlaying(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Each step moves the clock 100 ms, so 1000 steps cover 100 s of app time but only
            // about 10 s of real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The radio/podcast list, laid out tall enough to hold every row it has. */
    public static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(ci.IdRes.recyclerView);
        // Height is capped at 20000 px. A list taller than that leaves rows unbound, and row()
        // then gets a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The row of the list at that position. */
    public static View row(MainActivity activity, int position) {
        // A position with no laid-out row has a null holder, and this line throws
        // NullPointerException.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of that view in each row of the list, after a layout pass. */
    public static List<String> column(MainActivity activity, int viewId) {
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        // Only laid-out children count, and rows without that view are skipped, so the result can
        // be shorter than the row count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(viewId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The test's process ends: the activity and the player service go, so no player of this test plays into the next. */
    public void stop() {
        // The activity goes through pause, stop and destroy in lifecycle order. The service was
        // built by hand, so it is destroyed by hand.
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.onDestroy();
        // The server stops last, once nothing still calls it.
        server.stop();
    }
}
