package tv.perception.android.playertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ids.ResourceIds;
import app.playback2.SystemVideoPlayer;
import app.state.Session;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;

/**
 * The player test screen: the user picks the Custom format, enters a stream URL and plays it; the
 * engine gets that URL and the player screen shows the engine's view with no error. The engine
 * list shows the engine in use, and the engine chosen there is the one that plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTestScreenTest {
    private TvBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void customUrlIsHandedToTheEngineTheListShowsAndTheChosenOnePlays() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing of the app opens the test screen: it is opened as its launch() does.
        PlayerTest.launch(from);
        PlayerTest screen = Robolectric.buildActivity(PlayerTest.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Spinner engines = screen.findViewById(ResourceIds.engineSpinner);
        assertEquals("ExoPlayer v2", engines.getSelectedItem().toString());

        PlayerActivity player = playCustomUrl(screen);
        Field handed = Exo2Player.class.getDeclaredField("streamUrl");
        handed.setAccessible(true);
        String url = ((EditText) screen.findViewById(ResourceIds.customUrlInput)).getText().toString();
        StandInSession.runUntil(() -> url.equals(get(handed)) || player.findViewById(R.id.player_message).isShown());
        assertEquals(url, get(handed));
        ViewGroup container = player.findViewById(R.id.player_container);
        assertSame(PlayerManager.getInstance().getPlayerHost().getView(), container.getChildAt(0));
        assertEquals(View.GONE, player.findViewById(R.id.player_message).getVisibility());

        // Back on the test screen, the System engine chosen in the list plays the next stream.
        engines.setSelection(PlayerOptions.EngineType.SYSTEM.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        playCustomUrl(screen);
        StandInSession.runUntil(() -> PlayerManager.getInstance().getPlayerHost() instanceof SystemVideoPlayer);
        assertTrue(String.valueOf(PlayerManager.getInstance().getPlayerHost()), PlayerManager.getInstance().getPlayerHost() instanceof SystemVideoPlayer);
    }

    /** Picks the Custom format, enters a stream of the stand-in and plays it; returns the player screen. */
    private PlayerActivity playCustomUrl(PlayerTest screen) {
        Spinner formats = screen.findViewById(ResourceIds.formatSpinner);
        formats.setSelection(PlayerOptions.StreamFormat.CUSTOM.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.customUrlLayout).getVisibility());
        ((EditText) screen.findViewById(ResourceIds.customUrlInput)).setText(backend.getBaseUrl() + "/streams/vod/9004/index.m3u8?session=" + Session.getSessionId());
        screen.findViewById(ResourceIds.customUrlButton).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
    }

    private static Object get(Field field) {
        Object host = PlayerManager.getInstance().getPlayerHost();
        try {
            return host instanceof Exo2Player ? field.get(host) : null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
