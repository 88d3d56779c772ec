package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ids.ResourceIds;
import app.state.TvChannelCache;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Ad breaks from the app's start: a channel played from the channels tab has a DPP address
 * with its stream, and the app asks it for the channel's ad breaks once the first ping is due.
 */
@RunWith(RobolectricTestRunner.class)
public class DppPingerTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPlayingChannelAsksForItsAdBreaks() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(2) != null);
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
        PlayerActivityTest.watch(viewer);
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup();

        // The first DPP ping waits one ping interval (6 s here) after the stream starts.
        runUntil(() -> !backend.dppAsked().isEmpty());
        assertTrue(backend.dppAsked().toString(), backend.dppAsked().contains("2"));
    }
}
