package app.callerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.ids.ResourceIds;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;

/**
 * The track dialog over a playing channel lists the audio the server offers; choosing English
 * restarts the engine on the stream with that audio.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {
    private TvBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String streamUrl() {
        try {
            Field field = Exo2Player.class.getDeclaredField("streamUrl");
            field.setAccessible(true);
            Object host = PlayerManager.getInstance().getPlayerHost();
            return host instanceof Exo2Player ? (String) field.get(host) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void choosingAnAudioTrackPlaysItsStream() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        runUntil(() -> streamUrl() != null);
        assertTrue(streamUrl(), streamUrl().contains("?audio=101"));

        TrackSelectionDialog.show(screen.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        TrackSelectionDialog dialog = (TrackSelectionDialog) screen.getSupportFragmentManager().findFragmentByTag("c");
        ListView tracks = ((AlertDialog) dialog.getDialog()).findViewById(ResourceIds.list);
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            Object row = tracks.getAdapter().getItem(i);
            if (row instanceof AudioTrackModel && ((AudioTrackModel) row).getId() == 102) {
                tracks.performItemClick(tracks.getAdapter().getView(i, null, tracks), i, i);
            }
        }

        runUntil(() -> streamUrl() != null && streamUrl().contains("?audio=102"));
        assertTrue(streamUrl(), streamUrl().startsWith(backend.getBaseUrl() + "/streams/channel/1/index.m3u8?audio=102"));
    }
}
