/*
 * Logs in, switches to profile 101 and starts the Harrow launcher activity. It waits until channel
 * 1 is cached and casting is supported, then starts a cast session the way the route chooser does.
 * It checks that CastManager reports the connection and the device name. It also checks that
 * exactly one message went out on the app's cast namespace: a status/ready command carrying the
 * current session id and the profile guid.
 */
package chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.Session;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Casting: the started app listens to the cast framework, so when the user picks a
 * Chromecast the receiver is told the app's session and profile before anything is played on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CastDeviceTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A fresh backend for each test, released in stopBackend.
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds in all. It
     * returns quietly on timeout, so callers assert after it.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void pickingADeviceHandsItTheSessionAndProfile() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        // The profile is switched before the activity starts, so the ready message below can carry
        // 101 as profileGuid.
        ProfileState.switchProfile(ProfileState.findProfile(101));
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null && CastManager.isCastSupported(harrow));
        assertTrue(CastManager.isCastSupported(harrow));

        // What the media route chooser does when the user picks the device.
        CastContext.getSharedInstance().getSessionManager().startSession(new CastDevice("Living room", CastDevice.CAPABILITY_VIDEO_OUT));

        assertTrue(CastManager.isCastConnected());
        assertEquals("Living room", CastManager.getCastDeviceName());
        CastSession session = CastManager.getCastSession();
        // Each sent message is an array of namespace then payload, read below as [0] and [1].
        assertEquals(1, session.getSentMessages().size());
        assertEquals("urn:x-cast:tv.perception.cast.channel", session.getSentMessages().get(0)[0]);
        String ready = session.getSentMessages().get(0)[1];
        // The payload is matched as text on its JSON fields, not parsed, so field order and any
        // other fields do not matter.
        assertTrue(ready, ready.contains("\"cmd\":\"status/ready\"") && ready.contains("\"sessionId\":\"" + Session.getSessionId() + "\"")
                && ready.contains("\"profileGuid\":\"101\""));
    }
}
