/*
 * Checks the app's Parse setup through the intercepted backend. Starting the app must save an
 * installation, and a push broadcast must reach Parse's receiver, which then starts PushService.
 * Both tests depend on RunningApp's Backend application adding the interceptor before
 * MyApplication.onCreate runs.
 */
package tricky.videodownlnoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.parse.ParseInstallation;
import com.parse.PushService;
import com.parse.http.ParseHttpRequest;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ParsePushTest extends RunningApp {

    @Test
    public void startSavesTheInstallationWithTheBackend() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The save runs off the test thread, so this polls up to 500 times at 10 ms each, about
        // five seconds, until the answered objectId lands.
        for (int i = 0; i < 500 && installation.getObjectId() == null; i++) {
            Thread.sleep(10);
        }

        // sentToParse is cleared at each application start, so the first entry is this test's
        // installation save.
        ParseHttpRequest post = sentToParse.get(0);
        assertEquals(ParseHttpRequest.Method.POST, post.getMethod());
        assertTrue(post.getUrl(), post.getUrl().endsWith("/classes/_Installation"));
        assertEquals("YOUR_PARSE_APPLICATION_ID", post.getHeader("X-Parse-Application-Id"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        post.getBody().writeTo(body);
        JSONObject sent = new JSONObject(body.toString("UTF-8"));
        assertEquals(installation.getInstallationId(), sent.getString("installationId"));
        assertEquals("android", sent.getString("deviceType"));
        assertEquals(OBJECT_ID, installation.getObjectId());
    }

    @Test
    public void aGcmMessageReachesParsesReceiverWhichStartsPushService() {
        Application app = RuntimeEnvironment.getApplication();

        // Aimed at the app's own package and requiring the app's C2D_MESSAGE permission of its
        // receivers.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()),
                Manifest.permission.C2D_MESSAGE);
        idle();

        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
