/*
 * Checks the response check that turns a server answer into an exception. It also checks that a
 * failed GET leaves the HTTP settings set to POST with the locale sent.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ids.StringIds;

/** The error envelope every server answer of the podcast and settings APIs goes through. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The address is only used by the second test. checkResponse parses text and makes no call.
     */
    private final ApiClient client = new ApiClient(context, "device", "http://127.0.0.1:18080/");

    /**
     * Returns the exception checkResponse throws, and fails the test if it accepts the answer.
     */
    private Exception failure(String response) {
        try {
            client.checkResponse(response);
        } catch (Exception e) {
            return e;
        }
        fail("accepted " + response);
        return null;
    }

    @Test
    public void errorEnvelopeGivesTheServersMessageItsCodeOrTheDefaultText() throws Exception {
        // ERROR false with an empty message is accepted.
        client.checkResponse("{\"ERROR\":false,\"ERROR_MESSAGE\":\"\",\"DATA\":[]}");

        // A flagged error becomes an ApiException carrying both the server's message and its code.
        Exception coded = failure("{\"ERROR\":true,\"ERROR_MESSAGE\":\"Unknown podcast\",\"ERROR_CODE\":404}");
        assertEquals(ApiException.class, coded.getClass());
        assertEquals("Unknown podcast", coded.getMessage());
        assertEquals(404, ((ApiException) coded).code);

        // A non-empty message fails the check even when ERROR is false.
        assertEquals("Bad request", failure("{\"ERROR\":false,\"ERROR_MESSAGE\":\"Bad request\"}").getMessage());
        // An empty message, or an empty answer, falls back to the default error string.
        assertEquals(context.getString(StringIds.defaultErrorMessage), failure("{\"ERROR\":true,\"ERROR_MESSAGE\":\"\"}").getMessage());
        assertEquals(context.getString(StringIds.defaultErrorMessage), failure("").getMessage());
    }

    @Test
    public void aFailedGetLeavesTheClientPostingWithTheLocale() {
        try {
            // Port 1 has nothing listening, so the GET is expected to throw.
            client.getRequest("http://127.0.0.1:1/impression"); // nothing listens there
            fail("no answer expected");
        } catch (Exception expected) {
        }
        // Even after the failure, the client is set to POST and to send the locale.
        assertTrue(client.http.usePost);
        assertTrue(client.http.sendLocale);
    }
}
