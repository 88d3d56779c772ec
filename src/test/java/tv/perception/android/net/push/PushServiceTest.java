package tv.perception.android.net.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.state.Session;
import app.state.ProfileState;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Push over the WebSocket: once the start has loaded the channels it starts PushService,
 * which opens the platform's push socket for the session; the backend's messages reach it, one it
 * can't read among them, and the service closes the socket when Android destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theStartOpensThePushSocketOfTheSession() throws Exception {
        StandInSession.logIn();
        // The profile chooser's pick; the start loads the channels once a profile is chosen.
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        ProfileState.switchProfile(ProfileState.findProfile(101));
        Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertNotNull(started[0]);
        assertEquals(PushService.class.getName(), started[0].getComponent().getClassName());

        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started[0]).create();
        String session = Session.getSessionId();
        runUntil(() -> backend.push().openSessions().contains(session));
        assertTrue(backend.push().openSessions().contains(session));
        assertEquals(1, backend.push().send(session, "{\"jsonrpc\":\"2.0\",\"result\":{\"subscriptionsChanged\":true}}"));

        // A message the app can't read is dropped; the socket stays open for the next ones.
        assertEquals(1, backend.push().send(session, "not a JSON-RPC message"));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(backend.push().openSessions().contains(session));
        assertEquals(1, backend.push().send(session, "{\"jsonrpc\":\"2.0\",\"result\":{\"subscriptionsChanged\":true}}"));

        service.destroy();
        runUntil(() -> !backend.push().closes().isEmpty());
        assertEquals("1000 Service destroyed", backend.push().closes().get(0));
        // The close answered, the stopped service opens no socket again.
        runUntil(() -> !backend.push().openSessions().contains(session));
        runUntil(() -> backend.push().openSessions().contains(session));
        assertFalse(backend.push().openSessions().contains(session));
    }
}
