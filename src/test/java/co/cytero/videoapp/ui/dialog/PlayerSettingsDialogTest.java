package co.cytero.videoapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.BaseActionBarFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V8: the playing video's player settings offer its HLS stream's heights and subtitles (from the
 * API stand-in); the chosen height and subtitle language become the player's selected tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsDialogTest {

    @Test
    public void chosenQualityAndSubtitlesReachThePlayer() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        waitFor(() -> main.getPlaybackManager().getQualities() != null && !main.getPlaybackManager().getQualities().isEmpty());

        assertTrue(main.findViewById(R.id.btn_player_settings).isShown());
        main.findViewById(R.id.btn_player_settings).performClick();
        VideoTvStart.settle();
        BaseActionBarFragment actionBar = (BaseActionBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.ab_port);
        PlayerSettingsDialog dialog = actionBar.findPlayerSettingsFragment();
        RadioGroup qualities = dialog.requireView().findViewById(R.id.quality_block).findViewById(R.id.group);
        RadioGroup subtitles = dialog.requireView().findViewById(R.id.cc_block).findViewById(R.id.group);
        button(qualities, "720p").performClick();
        RadioButton spanish = button(subtitles, "subs:Spanish");
        // a tap: the button is pressed while it is clicked
        spanish.setPressed(true);
        spanish.performClick();

        Player player = main.getVideosFragment().getCurrentPlayerView().getPlayer();
        waitFor(() -> selected(player, C.TRACK_TYPE_TEXT) != null && selected(player, C.TRACK_TYPE_VIDEO) != null
                && selected(player, C.TRACK_TYPE_VIDEO).height == 720);
        assertEquals("es", selected(player, C.TRACK_TYPE_TEXT).language);
    }

    @Test
    public void aDialogOpenedBeforeTheVideoIsReadyListsItsQualities() throws Exception {
        MainActivity main = VideoPhoneStart.skipParentalGate(VideoPhoneStart.startPhone());
        assertTrue(main.getPlaybackManager().getQualities() == null || main.getPlaybackManager().getQualities().isEmpty());
        assertTrue(main.findViewById(R.id.btn_player_settings).isShown());
        main.findViewById(R.id.btn_player_settings).performClick();
        // The player gets ready as its clock runs, and starts.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.getPlaybackManager().getLocalPlayer().getPlaybackState().isPlaying();
        });

        BaseActionBarFragment actionBar = (BaseActionBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.ab_port);
        button(actionBar.findPlayerSettingsFragment().requireView().findViewById(R.id.quality_block).findViewById(R.id.group), "720p");
    }

    private static RadioButton button(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The format of the player's selected track of the given type, or null. */
    private static Format selected(Player player, int type) {
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            for (int i = 0; i < group.length; i++) {
                if (group.getType() == type && group.isTrackSelected(i)) {
                    return group.getTrackFormat(i);
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
