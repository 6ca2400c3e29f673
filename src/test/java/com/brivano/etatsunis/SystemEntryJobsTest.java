/*
 * Robolectric tests for the app's entries from the system: nearby radios from the device location
 * and from a city search, push token registration and a new-episode push message, the playback
 * notification and home-screen widget, media browsing and playback through a MediaBrowserCompat
 * client, and the Cast options. Each test starts MainActivity through AppHarness and stops the
 * harness afterwards. Where the stub server has no route to report what it holds, field reads its
 * private state by reflection, and likedOnServer asks its list route for liked radios. Fused
 * location is replaced by a shadow that answers from Robolectric's location shadow.
 */
package com.brivano.etatsunis;

import static com.brivano.etatsunis.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.radio3.PlayerHost;
import app.res.Ids;
import app.ui.panels.NavigationPanel.Screen;

import com.brivano.cast.CastOptionsProvider;
import com.brivano.gcm.GcmInstanceIDListenerService;
import com.brivano.gcm.GcmIntentService;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyPlayerService;
import com.brivano.widget.StackWidgetService;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.StubServer;

/** Jobs 25 and 29-32: nearby radios, push, the playback notification and widget, Android Auto, Cast. */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryJobsTest {
    AppHarness h;
    /**
     * The one Robolectric application every test uses for system services, permissions and started
     * services.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** What the stub server keeps (it has no route that tells it). */
    static Object field(Object owner, String name) {
        // Reads a field declared on the object's own class only, not one inherited, and turns any
        // reflection failure into an AssertionError.
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Google Play services' fused location (absent here) answers with the last location of Robolectric's location shadow. */
    @Implements(LocationServices.class)
    public static class FusedLocationFromLocationManager {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // The last location is read once, when the client is created, so a location must be
            // simulated before the app asks for the client.
            Location last = activity.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The proxy answers getLastLocation with a finished task holding that location and
            // returns null for every other method.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(last) : null);
        }
    }

    @Test
    @Config(qualifiers = "h900dp", shadows = FusedLocationFromLocationManager.class, instrumentedPackages = "com.google.android.gms.location")
    public void job25_nearestCityFromTheLocationAndACityPickedBySearchFilterTheList() throws Exception {
        MainActivity a = h.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location losAngeles = new Location(LocationManager.GPS_PROVIDER);
        losAngeles.setLatitude(34.05);
        losAngeles.setLongitude(-118.24);
        // Simulated before the location panel shows, since the shadow above reads the last
        // location when the client is created.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(losAngeles);
        TextView city = a.findViewById(ci.IdRes.cityName);

        a.locationHolder.setVisible(true);
        await(() -> city.getText().toString().contains("Los Angeles"));
        // The list must gain a Los Angeles radio and drop a New York one.
        await(() -> AppHarness.column(a, resources.IdRes.radioName).contains("Sunset Pop 101") && !AppHarness.column(a, resources.IdRes.radioName).contains("Big Apple Jazz"));

        a.findViewById(ci.IdRes.cityPickerRow).performClick();
        View picker = a.findViewById(ci.IdRes.locationPermissionLayout);
        EditText search = picker.findViewById(Ids.search_input);
        search.setText("Chic"); // each edit searches
        RecyclerView cities = picker.findViewById(Ids.chart_recycler_view);
        // Only one city matches the four letters typed.
        await(() -> cities.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the result out
        cities.getChildAt(0).performClick();
        await(() -> city.getText().toString().contains("Chicago"));
        // Picking the city must swap the Los Angeles radios for Chicago ones.
        await(() -> AppHarness.column(a, resources.IdRes.radioName).contains("Lakeshore Rock 97") && !AppHarness.column(a, resources.IdRes.radioName).contains("Sunset Pop 101"));
    }

    @Test
    public void job29_pushTokenIsSentAndANewEpisodeMessageOpensTheEpisode() throws Exception {
        MainActivity a = h.start();
        GcmInstanceIDListenerService tokens = new GcmInstanceIDListenerService();
        tokens.register(a);
        tokens.onTokenReceived("push-token-29");
        // Reaches into the stub server's podcast service and its users by reflection, since no
        // route reports them.
        Map<?, ?> users = (Map<?, ?>) field(((Map<?, ?>) field(h.server, "services")).get("/podcast/api/"), "users");
        // The token must land in both user fields before the test goes on.
        await(() -> users.values().stream().anyMatch(u -> "push-token-29".equals(field(u, "pushGcm")) && "push-token-29".equals(field(u, "gcm"))));

        GcmIntentService push = Robolectric.buildService(GcmIntentService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("TYPE", "NEW_EMISSION").addData("ID_PODCAST", "1").addData("ID_EMISSION", "112").addData("MESSAGE", "Year in review").build());
        // The message must post a notification whose text carries the message.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains("Year in review"));
        // Delivers the notification's intent to the running activity as a tap would, which should
        // open episode 112.
        h.controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        await(() -> a.navigation.getCurrentScreen() == Screen.EMISSION);
        assertEquals(112, a.podcastPlayerView.emission.id);
        assertEquals(View.VISIBLE, a.findViewById(ci.IdRes.emissionPage).getVisibility());
    }

    @Test
    public void job30_playingARadioShowsTheMediaNotificationAndTheWidgetListsIt() throws Exception {
        MainActivity a = h.start();
        RecyclerView list = a.findViewById(ci.IdRes.recyclerView);
        View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(resources.IdRes.radioName)).getText().toString();
        first.performClick();
        // The foreground notification appears once the service starts playing the tapped radio.
        await(() -> shadowOf(h.service).getLastForegroundNotification() != null);

        Notification notification = shadowOf(h.service).getLastForegroundNotification();
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        // Inflates the notification's custom layout so its controls can be read and clicked.
        View controls = notification.contentView.apply(app, null);
        assertEquals(name, ((TextView) controls.findViewById(resources.IdRes.notifTitle)).getText().toString());
        controls.findViewById(resources.IdRes.notifNext).performClick();
        Intent started;
        // Drains started services until the next action or the end of the queue; null means the
        // next control started no matching service.
        do started = shadowOf(app).getNextStartedService(); while (started != null && !new bf.ServiceActions(app).getBroadcastPlaybackNext().equals(started.getAction()));
        assertTrue(started != null); // the next control goes to the service actions

        // Playing must have asked the widget to update.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        RemoteViewsService.RemoteViewsFactory widget = Robolectric.buildService(StackWidgetService.class).create().get().onGetViewFactory(new Intent());
        // The factory reloads its data before getViewAt, so the first item shows the playing
        // radio.
        widget.onDataSetChanged();
        RemoteViews item = widget.getViewAt(0);
        assertEquals(name, ((TextView) item.apply(app, null).findViewById(resources.IdRes.widgetItemName)).getText().toString());
    }

    @Test
    public void job31_androidAutoBrowsesAllAndFavouriteRadiosAndPlaysOne() throws Exception {
        MainActivity a = h.start();
        View first = ((RecyclerView) a.findViewById(ci.IdRes.recyclerView)).getChildAt(0);
        String liked = ((TextView) first.findViewById(resources.IdRes.radioName)).getText().toString();
        // A long click likes the radio, and the test waits until the server lists it as liked.
        first.performLongClick(); // liked in the app
        await(() -> likedOnServer(liked));
        ComponentName component = new ComponentName(app, MyPlayerService.class);
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        // Maps the browser's bind intent to the player service's binder, so the browser connects
        // in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, component, h.service.onBind(browse));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        await(browser::isConnected);

        Map<String, List<MediaBrowserCompat.MediaItem>> got = new HashMap<>();
        MediaBrowserCompat.SubscriptionCallback collect = new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                got.put(parentId, children);
            }
        };
        // The root holds two folders, all radios and favourites, and each is subscribed next.
        browser.subscribe(browser.getRoot(), collect);
        await(() -> got.containsKey(browser.getRoot()));
        List<MediaBrowserCompat.MediaItem> folders = got.get(browser.getRoot());
        assertEquals(2, folders.size());
        for (MediaBrowserCompat.MediaItem folder : folders) browser.subscribe(folder.getMediaId(), collect);
        // Three entries: the root and both folders.
        await(() -> got.size() == 3);
        // All 32 stub radios in the first folder, and only the liked one in favourites.
        assertEquals(32, got.get(folders.get(0).getMediaId()).size());
        List<MediaBrowserCompat.MediaItem> favourites = got.get(folders.get(1).getMediaId());
        assertEquals(1, favourites.size());
        assertEquals(liked, favourites.get(0).getDescription().getTitle().toString());

        h.service.playFromMediaId(favourites.get(0).getMediaId()); // what the session does on the car's play request
        assertEquals(liked, h.service.getCurrentRadio().getNom());
        int likedId = h.service.getCurrentRadio().getId();
        List<Integer> stopped = new ArrayList<>(); // the player's stop reports name the radio that stopped
        PlayerHost.Listener service = h.service.radioPlayer.listener;
        // Wraps the service's listener to record the radio id of each onStopped, then forwards
        // every call unchanged.
        h.service.radioPlayer.listener = (PlayerHost.Listener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PlayerHost.Listener.class}, (proxy, method, args) -> {
            if (method.getName().equals("onStopped")) stopped.add((Integer) args[0]);
            return method.invoke(service, args);
        });
        MediaBrowserCompat.MediaItem other = got.get(folders.get(0).getMediaId()).get(5); // back in the radios folder
        h.service.playFromMediaId(other.getMediaId());
        assertEquals(other.getDescription().getTitle().toString(), h.service.getCurrentRadio().getNom());
        await(() -> !stopped.isEmpty());
        // Switching radio must report the stop of the one playing before, the liked one.
        assertEquals(likedId, (int) stopped.get(0));

        // With no active network the folder load must fail, and the car is told through onError.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline
        String[] failed = {null};
        // Unsubscribed first so the new subscription reloads rather than reusing the earlier
        // callback.
        browser.unsubscribe(folders.get(0).getMediaId());
        browser.subscribe(folders.get(0).getMediaId(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onError(String parentId) {
                failed[0] = parentId;
            }
        });
        await(() -> failed[0] != null); // the car hears of the failure
    }

    static boolean likedOnServer(String name) {
        // Asks the stub server's list route for liked radios only and parses the JSON with Gson;
        // any IOException fails the test.
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.FIXED_PORT + "/radio/api/list_v2/ANDROID/robolectric-device/US/en/1?liked=1").openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonData.class).RADIOS.stream().anyMatch(r -> r.getNom().equals(name));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void job32_castOptionsBuiltAndTheRouteButtonHiddenWithoutDevices() throws Exception {
        MainActivity a = h.start();
        // Reads the options provider class from the manifest metadata that Cast's framework looks
        // up.
        String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Built the way the framework builds it: a no-argument instance, then getCastOptions with
        // a context.
        CastOptions options = ((CastOptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(a);
        assertEquals(a.getString(R.string.receiver_application_id), options.getReceiverApplicationId());
        assertEquals(MainActivity.class.getName(), options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
        assertTrue(a.player.castManager.routeButtons.contains(a.radioDetailHolder.castButton));
        // With no Cast devices found, the route button on the radio detail stays hidden.
        assertEquals(View.GONE, a.radioDetailHolder.castButton.getVisibility());
    }
}
