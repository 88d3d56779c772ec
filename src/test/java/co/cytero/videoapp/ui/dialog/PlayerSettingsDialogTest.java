/*
 * Opens the player settings dialog from the action bar fragment at R.id.ab_port, taps radio
 * buttons found by their label, and checks the result on the player by scanning its current track
 * groups for the selected format. Most tests first wait until the playback manager reports
 * qualities, so the dialog's groups are filled. The layout and caption checks each have one shared
 * body run under a tall and a small phone qualifier. Caption checks choose a language, wait for
 * its cue, change channel and expect captions to stay on, then turn them off. waitFor polls by
 * idling the main looper, and its final assertion fails the test on timeout.
 */
package co.cytero.videoapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.perception.StandInSession;

/**
 * The playing video's player settings offer its HLS stream's heights and subtitles (from the
 * API stand-in); the chosen height and subtitle language become the player's selected tracks.
 * The action bar shows its menu, the channel's title and its buttons apart, with their icons.
 * A chosen language's cue shows at its time, on the video restarted at 0:00 too, until Off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerSettingsDialogTest {

    @Test
    public void chosenQualityAndSubtitlesReachThePlayer() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        // The qualities list is filled once the stream's variants are known; until then the
        // dialog's quality group has nothing to tap.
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
        // Track selection is applied after the click rather than during it, so the player is
        // polled until a text track and a 720-pixel-high video track are both selected.
        waitFor(() -> selected(player, C.TRACK_TYPE_TEXT) != null && selected(player, C.TRACK_TYPE_VIDEO) != null
                && selected(player, C.TRACK_TYPE_VIDEO).height == 720);
        // ExoPlayer reports the language as a code, so the Spanish choice shows up as "es".
        assertEquals("es", selected(player, C.TRACK_TYPE_TEXT).language);
    }

    @Test
    public void aDialogOpenedBeforeTheVideoIsReadyListsItsQualities() throws Exception {
        // Skipping only the parental gate, without waiting for playback, opens the dialog while
        // the manager still has no qualities, as the next line asserts.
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
        // button throws when the label is missing, so this call alone asserts that the open dialog
        // listed 720p once qualities arrived.
        button(actionBar.findPlayerSettingsFragment().requireView().findViewById(R.id.quality_block).findViewById(R.id.group), "720p");
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void actionBarAndSettingsReadOnATallPhone() throws Exception {
        actionBarAndSettingsRead();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void actionBarAndSettingsReadOnASmallPhone() throws Exception {
        actionBarAndSettingsRead();
    }

    private static void actionBarAndSettingsRead() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        waitFor(() -> main.getPlaybackManager().getQualities() != null && !main.getPlaybackManager().getQualities().isEmpty());

        // The menu at the bar's start, the channel's title after it, the buttons side by side at
        // its end, each showing its icon against the bar.
        View bar = main.findViewById(R.id.ab_port);
        StandInSession.assertTextsApart(bar);
        Rect menu = VideoPhoneStart.shownWhole(main.findViewById(R.id.btn_menu));
        Rect title = VideoPhoneStart.shownWhole(main.findViewById(R.id.channel_title));
        // The menu must start at the bar's left edge and the title must begin at or after the
        // menu's right edge.
        assertTrue(menu + " " + title, menu.left == 0 && title.left >= menu.right);
        int end = bar.getWidth();
        // The buttons are checked from the right end inward: if the bar is 360 wide and the first
        // button spans 312 to 360, the next must end exactly at 312, which keeps the three
        // adjacent.
        for (int id : new int[] {R.id.btn_search_open, R.id.share_video, R.id.btn_player_settings}) {
            ImageButton button = main.findViewById(id);
            Rect shown = VideoPhoneStart.shownWhole(button);
            assertTrue(shown + " " + title, shown.right == end && shown.left >= title.right);
            // A drawable with a positive intrinsic width shows the button carries an icon rather
            // than an empty image.
            assertTrue(button.getDrawable() != null && button.getDrawable().getIntrinsicWidth() > 0);
            // Icons are held to a contrast of 3, while text elsewhere in this class is held to
            // 4.5.
            assertTrue(StandInSession.contrast(button) >= 3);
            end = shown.left;
        }

        // The settings show each group's name and choices whole, on one line each, readable.
        main.findViewById(R.id.btn_player_settings).performClick();
        VideoTvStart.settle();
        BaseActionBarFragment actionBar = (BaseActionBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.ab_port);
        View dialog = actionBar.findPlayerSettingsFragment().requireView();
        RadioGroup subtitles = dialog.findViewById(R.id.cc_block).findViewById(R.id.group);
        // The subtitle group fills after the dialog opens, so the test waits for its three options
        // before measuring.
        waitFor(() -> subtitles.getChildCount() == 3);
        StandInSession.assertTextsApart(dialog);
        for (int block : new int[] {R.id.quality_block, R.id.cc_block}) {
            RadioGroup group = dialog.findViewById(block).findViewById(R.id.group);
            assertReadable(dialog.findViewById(block).findViewById(R.id.groups_name));
            for (int i = 0; i < group.getChildCount(); i++) {
                assertReadable((TextView) group.getChildAt(i));
            }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void captionsShowAtTheirTimeOnATallPhone() throws Exception {
        captionsShowAtTheirTime();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void captionsShowAtTheirTimeOnASmallPhone() throws Exception {
        captionsShowAtTheirTime();
    }

    /**
     * English chosen in the settings shows its cue over the video's first 5 s; another channel's
     * video then starts at 0:00 with captions on, plays and shows its cue; Off clears it.
     */
    private static void captionsShowAtTheirTime() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        waitFor(() -> main.getPlaybackManager().getQualities() != null && !main.getPlaybackManager().getQualities().isEmpty());
        chooseSubtitles(main, "subs:English");
        VideoTvStart.awaitCues(subtitles(main), "Harbour festival (en)");

        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Sports");
        View subtitles = subtitles(main);
        // The cue text is the new video's title plus " (en)", so it shows English captions
        // carrying over to another channel's video without choosing again.
        VideoTvStart.awaitCues(subtitles, DataProvider.getInstance().getCurrentVideo().getTitle() + " (en)");
        Player player = main.getVideosFragment().getCurrentPlayerView().getPlayer();
        // The position is taken first and the clock moved 500 ms, so a later, larger position
        // shows the new video actually plays.
        long position = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() > position);

        chooseSubtitles(main, "Off");
        assertEquals("", VideoTvStart.cues(subtitles));
        // Staying under 5000 ms after these steps shows the new video started near 0:00 rather
        // than carrying over an earlier position.
        assertTrue(player.getCurrentPosition() < 5000);
    }

    /** The playing video's subtitles, over its player. */
    private static View subtitles(MainActivity main) {
        // The subtitles view sits next to the player view inside the player view's parent, not
        // inside the player view.
        return ((View) main.getVideosFragment().getCurrentPlayerView().getParent()).findViewById(R.id.subtitles);
    }

    /**
     * The dialog is opened, the choice tapped while pressed, then closed with its own button and
     * the UI settled, so each call starts from a closed dialog.
     */
    private static void chooseSubtitles(MainActivity main, String choice) throws Exception {
        main.findViewById(R.id.btn_player_settings).performClick();
        VideoTvStart.settle();
        BaseActionBarFragment actionBar = (BaseActionBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.ab_port);
        View dialog = actionBar.findPlayerSettingsFragment().requireView();
        RadioButton button = button(dialog.findViewById(R.id.cc_block).findViewById(R.id.group), choice);
        // a tap: the button is pressed while it is clicked
        button.setPressed(true);
        button.performClick();
        dialog.findViewById(R.id.close).performClick();
        VideoTvStart.settle();
    }

    private static void assertReadable(TextView text) {
        VideoPhoneStart.shownWhole(text);
        // Exactly one line means the label neither wraps nor is cut into more lines.
        assertEquals(text.getText() + " lines", 1, text.getLineCount());
        assertTrue(text.getText() + " contrast", StandInSession.contrast(text) >= 4.5);
    }

    private static RadioButton button(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // contentEquals compares characters only, so a styled label still matches the plain
            // string.
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The format of the player's selected track of the given type, or null. */
    private static Format selected(Player player, int type) {
        // Returns the first selected track of the type across all groups, and null when none is
        // selected, for example before the player knows its tracks.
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
        // At most 300 rounds of idling and a 50 ms sleep; the condition is checked once more in
        // the final assertion, so a condition that advances the clock runs one more step.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
