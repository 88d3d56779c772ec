package chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.content.ScreenType;
import app.playback2.ChromecastPlayer;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;

/** With a cast device connected, a channel's play action starts the channel on the device. */
@RunWith(RobolectricTestRunner.class)
public class CastPlaybackTest {
    private TvBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aChannelPlaysOnTheConnectedDevice() {
        CastContext cast = CastContext.getSharedInstance(RuntimeEnvironment.getApplication(), Runnable::run).getResult();
        cast.getSessionManager().startSession(new CastDevice("Living room", CastDevice.CAPABILITY_VIDEO_OUT));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);
        Intent started = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(PlayerActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(PlayerManager.getInstance().getPlayerHost() instanceof ChromecastPlayer);
        CastSession session = cast.getSessionManager().getCurrentCastSession();
        MediaInfo loaded = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("1", loaded.getContentId());
        assertEquals("LIVE", loaded.getContentType());
        String played = session.getSentMessages().get(session.getSentMessages().size() - 1)[1];
        assertTrue(played, played.contains("tv/play"));
    }
}
