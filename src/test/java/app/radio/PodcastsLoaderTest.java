/*
 * Checks that three requestNextPage calls on a podcast loader each deliver a page from a local
 * stub server, and that the first page holds podcasts. The loader's callbacks run on the main
 * looper, so the test idles that looper until the pages arrive.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.radios.radiolib.objet.Podcasts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bf.PodcastApi;
import ci.StringRes;
import stubserver.StubServer;

/** The paged podcast search, from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsLoaderTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new stub server is started before each test and stopped after it, always on the same
        // fixed port, so the API URL resource must name that port.
        server = StubServer.start(StubServer.FIXED_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pagesWithoutAMediaTypeListAllPodcasts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Podcasts> pages = new ArrayList<>();
        // The API is built from the podcastApiUrl and countryCode string resources, so the test
        // uses whatever server those resources name.
        PodcastsLoader loader = new PodcastsLoader(new PodcastApi(context, "device", context.getString(StringRes.podcastApiUrl), context.getString(StringRes.countryCode)), "", "", null,
                new PodcastsLoader.PodcastsListener() {
                    // Any error reported by the loader fails the test.
                    @Override public void onError(String error) { throw new AssertionError(error); }
                    @Override public void onPodcastsLoaded(Podcasts podcasts, boolean firstPage) { pages.add(podcasts); }
                });
        loader.requestNextPage();
        loader.requestNextPage();
        loader.requestNextPage();
        // This polls at most 500 times, with a 10 ms sleep each time, for a few seconds. Each
        // round runs what the worker threads posted to the main looper, and the loop stops at
        // three pages.
        for (int i = 0; i < 500 && pages.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop ending does not fail the test by itself, so this assertion is what catches a
        // timeout.
        assertEquals(3, pages.size());
        assertFalse(pages.get(0).podcasts.isEmpty());
    }
}
