package chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ids.ResourceIds;
import app.playback2.ChromecastPlayer;
import app.pvr.PvrPortalFragment;
import app.pvr.detail.RecordingDetailFragmentTest;
import app.state.ChannelCache2;
import app.state.PlayerSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Casting (T32) from the app's start: with a Chromecast picked, a channel's play action in the
 * channels tab, a title's Watch now in the VOD tab and a recording's play in the PVR tab play them
 * on the device, and what the receiver reports on the app's namespace shows on the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlaybackTest {
    private static final String NAMESPACE = "urn:x-cast:tv.perception.cast.channel";
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: requests the app still has in flight from a test keep a
        // session it knows, so their answers do not reset the next test's session.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @After
    public void releasePlayer() {
        // The player is shared: it is released on the application it registered on.
        PlayerManager.getInstance().stopPlayer(true, true, false);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static String sent(CastSession session, String command) {
        for (String[] message : session.getSentMessages()) {
            if (message[1].contains("\"cmd\":\"" + command + "\"")) {
                return message[1];
            }
        }
        return "";
    }

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    @Test
    public void aChannelPlaysOnThePickedDeviceAndShowsItsStatus() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null && CastManager.isCastSupported(harrow));
        // What the media route chooser does when the user picks the device.
        CastContext.getSharedInstance().getSessionManager().startSession(new CastDevice("Living room", CastDevice.CAPABILITY_VIDEO_OUT));
        CastSession session = CastManager.getCastSession();

        // The channels tab, Channel One, the play action of its programme on air.
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 1);
        PlayerActivityTest.watch(viewer);
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup().get();
        // The stream request done, the app reports playback (its pings start).
        runUntil(() -> PlayerManager.getInstance().getEventReporter().getNextPingTime() > 0);

        assertTrue(PlayerManager.getInstance().getPlayerHost() instanceof ChromecastPlayer);
        String played = sent(session, "tv/play");
        assertTrue(played, played.contains("\"channelId\":1,"));
        MediaInfo loaded = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("1", loaded.getContentId());
        assertEquals("LIVE", loaded.getContentType());
        // The stream URL is the receiver's to fetch: no error while the device starts.
        assertFalse(shown(screen.getWindow().getDecorView()).toString(), shown(screen.getWindow().getDecorView()).contains("Generic error"));
        assertFalse(shown(screen.findViewById(R.id.player_container)).contains("Casting to Living room"));

        // The receiver reports that it plays the channel, with the audio streams it offers.
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"TV\","
                + "\"contentId\":1,\"position\":0,\"audioStreams\":[{\"id\":7,\"language\":\"en\",\"selected\":true},{\"id\":8,\"language\":\"de\"}]}");

        List<String> casting = shown(screen.findViewById(R.id.player_container));
        assertTrue(casting.toString(), casting.contains("Casting") && casting.contains("Casting to Living room"));
        assertEquals(2, PlayerManager.getInstance().getPlayerHost().getAudioTrackCount());

        // Another sender moves the receiver to News 24, half a minute behind live: the app follows.
        session.receive(NAMESPACE, "{\"id\":2,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"TV\","
                + "\"contentId\":2,\"position\":30000}");
        assertEquals(2, PlayerManager.getInstance().getContentId());
        long behindLive = PlayerManager.getInstance().getPosition();
        assertTrue(String.valueOf(behindLive), behindLive >= 30_000 && behindLive < 35_000);
    }

    /**
     * The press started the player screen: the receiver is told to play the item (the command, the
     * content id and type), and once it reports that it plays it the screen shows that it casts.
     * The user then leaves the screen.
     */
    private static void playsOnTheDevice(Harrow harrow, CastSession session, String command, int id, String type) throws Exception {
        runUntil(() -> shadowOf(harrow).peekNextStartedActivity() != null);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup();
        runUntil(() -> !sent(session, command).isEmpty());
        String played = sent(session, command);
        assertTrue(played, played.contains("\"contentId\":" + id + ","));
        assertEquals(String.valueOf(id), session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertEquals(type, session.getRemoteMediaClient().getMediaInfo().getContentType());
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"" + type + "\",\"contentId\":" + id + ",\"position\":0}");
        List<String> casting = shown(screen.get().findViewById(R.id.player_container));
        assertTrue(casting.toString(), casting.contains("Casting to Living room"));
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    @Test
    public void aVodTitleAndARecordingPlayOnThePickedDevice() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getErrorType());
        int recording = ApiClient.listRecordings(null, null, 100, 100).getRecordings().get(0).getId();
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null && CastManager.isCastSupported(harrow));
        CastContext.getSharedInstance().getSessionManager().startSession(new CastDevice("Living room", CastDevice.CAPABILITY_VIDEO_OUT));
        CastSession session = CastManager.getCastSession();

        // The VOD tab, Kids, the free Little Fox, its Watch now.
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        press(harrow.findViewById(ResourceIds.fragmentContainer), "Kids");
        press(harrow.findViewById(ResourceIds.fragmentContainer), "Little Fox");
        press(harrow.findViewById(ResourceIds.fragmentContainer), harrow.getString(R.string.pricingWatch));
        playsOnTheDevice(harrow, session, "vod/play", 9004, "VOD");

        // The PVR tab, the recording's card, its play button.
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
        RecordingDetailFragmentTest.pressRecording(portal, "Late show");
        RecordingDetailFragmentTest.detail(portal).requireView().findViewById(ResourceIds.primaryButton).performClick();
        playsOnTheDevice(harrow, session, "pvr/play", recording, "PVR");
    }
}
