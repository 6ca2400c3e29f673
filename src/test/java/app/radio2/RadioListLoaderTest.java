/*
 * Drives the radio list loader against a stub server shared by the whole class. The tests cover
 * paging under a category filter, a single category, the liked-only filter, and a queued request
 * being replaced. Each test uses its own device id, so likes saved on the shared server in one
 * test do not show up in another.
 */
package app.radio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remote.TaskQueue;
import stubserver.StubServer;

/** The radio list as the list screen loads it, from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RadioListLoaderTest {
    /**
     * One server for the class, started once and stopped after all tests. Any state it keeps, such
     * as likes, lives across tests.
     */
    private static StubServer server;
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final List<JsonData> pages = new ArrayList<>();
    private final List<Boolean> firstPage = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.FIXED_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Both queue callbacks are ignored. The listener records each page with its first-page flag,
     * and any error fails the test.
     */
    private RadioListLoader loader(RadioApi api) {
        return new RadioListLoader(api, "PAYS", "US", new TaskQueue.QueueCallback() {
            @Override public void onIdle() { }
            @Override public void onBusy() { }
        }, new RadioListLoader.Listener() {
            @Override
            public void onDataLoaded(JsonData result, boolean first) {
                pages.add(result);
                firstPage.add(first);
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
    }

    /**
     * This polls up to 500 times, sleeping 10 ms each time, and runs the main looper so posted
     * results are delivered. It asserts at the end, so a timeout fails the test.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Collects the radio names of a page in order, for comparisons.
     */
    private static List<String> names(JsonData data) {
        List<String> names = new ArrayList<>();
        for (UneRadio radio : data.RADIOS) names.add(radio.getNom());
        return names;
    }

    @Test
    public void pagesComeFromTheServerAndTheFilterNarrowsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RadioListLoader loader = loader(new RadioApi(context, "PAYS", "device-a"));
        loader.setCategoryFilter("POPULAR");
        loader.requestNextPage();
        await(() -> pages.size() == 1);
        loader.requestNextPage();
        await(() -> pages.size() == 2);
        assertEquals(20, pages.get(0).RADIOS.size());
        assertEquals(12, pages.get(1).RADIOS.size());
        assertEquals(List.of(true, false), firstPage);

        // The category with id 5 is set, then resetPage, then one request. The stub answers with
        // five radios, one of them Big Apple Jazz.
        Categorie jazz = new Categorie();
        jazz.ID = 5;
        loader.setCategory(jazz);
        loader.resetPage();
        loader.requestNextPage();
        await(() -> pages.size() == 3);
        assertEquals(5, pages.get(2).RADIOS.size());
        assertTrue(names(pages.get(2)).contains("Big Apple Jazz"));
    }

    @Test
    public void favouritesFilterShowsTheLikedRadiosOfThisDeviceOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RadioApi api = new RadioApi(context, "PAYS", "device-b");
        api.addLike("5003");
        RadioListLoader loader = loader(api);
        loader.setCategoryFilter("POPULAR");
        loader.setFavoritesOnly(true);
        loader.requestNextPage();
        await(() -> pages.size() == 1);
        assertEquals(List.of("Big Apple Jazz"), names(pages.get(0)));
        assertTrue(pages.get(0).RADIOS.get(0).LIKED);
        assertEquals(1, pages.get(0).NB_RADIOS_LIKED);

        // After the like is removed, a reset and a new request give an empty page.
        api.removeLike("5003");
        loader.resetPage();
        loader.requestNextPage();
        await(() -> pages.size() == 2);
        assertTrue(pages.get(1).RADIOS.isEmpty());
    }

    @Test
    public void aNewerRequestForTheSamePageReplacesAQueuedOne() throws Exception {
        RadioListLoader loader = loader(new RadioApi(RuntimeEnvironment.getApplication(), "PAYS", "device-c"));
        loader.setCategoryFilter("POPULAR");
        loader.setSearchQuery("");
        loader.requestNextPage();
        loader.resetPage();
        loader.setSearchQuery("country");
        loader.requestNextPage();
        loader.resetPage();
        loader.setSearchQuery("jazz");
        loader.requestNextPage();
        await(() -> pages.size() == 2);
        // The main looper is run again after a 300 ms wait. A third page arriving late would be
        // delivered here and break the count of two.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.size());
        for (String name : names(pages.get(1))) assertTrue(name, name.toLowerCase().contains("jazz"));
        assertFalse(pages.get(1).RADIOS.isEmpty());
    }
}
