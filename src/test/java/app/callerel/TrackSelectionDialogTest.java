package app.callerel;

import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.runUntil;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;

/**
 * From the app's start, the track option of the player over a playing channel opens the track
 * dialog, which lists the audio the server offers; choosing English restarts the engine on the
 * stream with that audio.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {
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
    public void theTrackOptionOfAPlayingChannelListsItsAudioAndChoosingOnePlaysItsStream() throws Exception {
        PlayerActivity screen = PlayerActivityTest.playFromChannelsTab(1).get();
        runUntil(() -> streamUrl() != null);
        assertTrue(streamUrl(), streamUrl().contains("?audio=101"));

        // The player's track option opens the track dialog.
        runUntil(() -> screen.findViewById(R.id.trackSelection) != null && screen.findViewById(R.id.trackSelection).isShown());
        PlayerActivityTest.tap(screen, screen.findViewById(R.id.trackSelection));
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
