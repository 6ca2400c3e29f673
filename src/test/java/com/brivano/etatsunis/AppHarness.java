package com.brivano.etatsunis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brivano.utils.MyPlayerService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        server = StubServer.start(StubServer.FIXED_PORT);
    }

    public MainActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // Each test is a fresh process: the player holder singleton of an earlier test is gone.
        try {
            java.lang.reflect.Field holder = app.radio2.PlayerServiceHolder.class.getDeclaredField("instance");
            holder.setAccessible(true);
            holder.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        await(() -> activity.radioAdapter.getRadioCount() > 1);
        return activity;
    }

    /** Runs the main looper until done holds, while the app's worker threads answer. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The radio/podcast list, laid out tall enough to hold every row it has. */
    public static androidx.recyclerview.widget.RecyclerView list(MainActivity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(ci.IdRes.recyclerView);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }
}
