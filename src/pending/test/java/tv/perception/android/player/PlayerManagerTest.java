package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.content.ScreenType;
import app.state.PlayerSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.android.R;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.VodResponse;
import tv.perception.android.radio.RadioPlayer;

/**
 * Opens a live channel, a VOD title and a radio channel the way the app's screens do
 * (PlayerManager.open*, startRadioPlayback), starts the player screen that asks for, and checks
 * the stream URL the engine was handed and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private static TvBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void logIn() {
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
    }

    @Test
    public void liveChannelPlaysTheChannelStream() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);

        PlayerActivity screen = startPlayerScreen(from);
        assertTrue(streamUrlOnceHanded().endsWith("/streams/channel/1/index.m3u8"));
        assertShowsEngineView(screen);
    }

    @Test
    public void vodTitlePlaysTheTitleStream() throws Exception {
        VodResponse titles = ApiClient.getVodCategory("films", true, 0, 49);
        VodContent title = null;
        for (VodContent content : titles.getContents()) {
            if (content.getId() == 9004) {
                title = content;
            }
        }
        assertNotNull(title);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openContent(from, title, 0, true, PlayerManager.OpenMode.FULLSCREEN);

        PlayerActivity screen = startPlayerScreen(from);
        assertTrue(streamUrlOnceHanded().endsWith("/streams/vod/9004/index.m3u8"));
        assertShowsEngineView(screen);
    }

    @Test
    public void radioChannelPlaysTheRadioStream() throws Exception {
        assertEquals(0, ApiClient.getAllChannels(ScreenType.RADIO, 0).getErrorType());
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.getInstance().startRadioPlayback(from, 50, true, false, PlayerManager.OpenMode.FULLSCREEN);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RadioPlayer.class.getName(), started.getComponent().getClassName());
        RadioPlayer screen = Robolectric.buildActivity(RadioPlayer.class, started).setup().get();
        assertTrue(streamUrlOnceHanded().endsWith("/streams/channel/50/index.m3u8"));
        assertEquals("Radio Wave", ((TextView) screen.findViewById(R.id.appBarTitleText)).getText().toString());
    }

    private static PlayerActivity startPlayerScreen(FragmentActivity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
    }

    /** Waits for the URL request on its background task, then reads what the engine got. */
    private static String streamUrlOnceHanded() throws Exception {
        Field field = Exo2Player.class.getDeclaredField("streamUrl");
        field.setAccessible(true);
        String url = null;
        for (int i = 0; i < 500 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            Object host = PlayerManager.getInstance().getPlayerHost();
            url = host instanceof Exo2Player ? (String) field.get(host) : null;
        }
        assertNotNull(url);
        return url;
    }

    private static void assertShowsEngineView(PlayerActivity screen) {
        ViewGroup container = screen.findViewById(R.id.player_container);
        assertSame(PlayerManager.getInstance().getPlayerHost().getView(), container.getChildAt(0));
    }
}
