/*
 * Drives the live player to its Record now button and checks the RecordNowDialogFragment tagged
 * "dialogRecNow1" against what ApiClient then reads back from the backend. There are two ways in:
 * through Harrow's launcher, More and the channels screen, or through
 * PlayerActivityTest.playFromChannelsTab. Every test starts from a reset SessionState and a fresh
 * backend from StandInSession.start, and afterwards the shared player is stopped and the backend
 * shut down. The first test records and then updates the duration to one hour. recordNowTwice, run
 * on two screen sizes, opens the dialog a second time while the recording runs and stops it from
 * there. Steps wait through runUntil because the dialog's contents and the server's replies arrive
 * later than the presses that cause them.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.openFromMore;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.R;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.state.TvChannelCache;
import app.state.SessionState;
import app.util.Formats;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Record-now from live TV: the channels (through More), Channel One, its programme on air played,
 * and the player's Record now; the dialog reports the recording, which the backend stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordNowDialogFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // App state is static and outlives a test in the same sandbox.
        SessionState.reset(true);
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        // PlayerManager is a singleton reached through getInstance, so its player would otherwise
        // outlive the test in the same sandbox; what the three flags select is decided inside
        // PlayerManager.
        PlayerManager.getInstance().stopPlayer(true, true, false);
        backend.stop();
    }

    @Test
    public void recordNowFromTheLivePlayerStartsARecordingOfTheChannel() throws Exception {
        StandInSession.logIn();
        // Picks profile 101 before the launcher activity is built, so the app opens on that
        // profile; an error type of 0 is what every ApiClient call in these tests is asserted to
        // return.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The channel cache fills after launch, not during setup; until channel 1 is in it the
        // channels screen has nothing to open.
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        openFromMore(harrow, harrow.getString(R.string.channels));
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 1);
        PlayerActivityTest.watch(viewer);
        // Watching starts PlayerActivity by intent, which Robolectric only records; the intent is
        // taken from Harrow's shadow and the player is built from it by hand.
        Intent started = shadowOf(harrow).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        String recordNow = player.getString(R.string.recordNow);
        // showBars runs on every poll rather than once, so the wait ends only when the Record now
        // view is actually shown; press then finds the control by its label text.
        runUntil(() -> {
            PlayerActivityTest.showBars(player);
            return player.findViewById(R.id.record_now).isShown();
        });
        press(player.getWindow().getDecorView(), recordNow);
        String started2 = player.getString(ResourceIds2.recordingStarted);
        // One-element array because the lambda may only capture effectively final locals; it hands
        // the found TextView out to the assertions after the wait.
        TextView[] message = new TextView[1];
        runUntil(() -> {
            RecordNowDialogFragment dialog = (RecordNowDialogFragment) player.getSupportFragmentManager().findFragmentByTag("dialogRecNow1");
            // Both the fragment and its dialog can still be null early on; a null message keeps
            // the poll waiting instead of throwing.
            message[0] = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(ResourceIds.message);
            return message[0] != null && started2.contentEquals(message[0].getText());
        });
        assertNotNull(message[0]);
        assertEquals(started2, message[0].getText().toString());
        // Read straight from the backend: exactly one recording, on channel 1, shows the press
        // created one recording and only one.
        List<PvrRecording> recordings = ApiClient.listRecentRecordings(100, 100).getRecordings();
        assertEquals(1, recordings.size());
        assertEquals(1, recordings.get(0).getChannelId());

        // The dialog shows its message, the duration picker and the end time apart; the user picks
        // one hour, which the end time tells, and updates the recording to it.
        View window = message[0].getRootView();
        Spinner duration = window.findViewById(ResourceIds.durationSpinner);
        assertTrue(duration.isShown() && duration.getHeight() > 0);
        StandInSession.assertTextsApart(window);
        // Position 1 is expected to be one hour: the summary must then read recordEndTime with
        // ${time} replaced by the clock for start plus 3,600,000 ms, so a recording started at
        // 20:15 must show the clock for 21:15.
        duration.setSelection(1);
        String ends = player.getString(ResourceIds2.recordEndTime).replace("${time}", Formats.formatClock(recordings.get(0).getStartTime() + 3_600_000L));
        runUntil(() -> ends.contentEquals(((TextView) window.findViewById(ResourceIds.summary)).getText()));
        assertEquals(ends, ((TextView) window.findViewById(ResourceIds.summary)).getText().toString());
        press(window, player.getString(ResourceIds2.update));
        // The update reaches the backend later, so the server's newest recording is polled until
        // its duration is 3,600,000 ms, one hour.
        runUntil(() -> ApiClient.listRecentRecordings(100, 100).getRecordings().get(0).getDuration() == 3_600_000L);
        assertEquals(3_600_000L, ApiClient.listRecentRecordings(100, 100).getRecordings().get(0).getDuration());
    }

    /**
     * Record now on Channel One from the player, OK, then Record now again while it runs: the
     * dialog shows that recording, with its start, and its Stop ends it; no second one is made.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSecondRecordNowStopsTheRunningRecordingOnASmallPhone() throws Exception {
        recordNowTwice();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aSecondRecordNowStopsTheRunningRecordingOnATallPhone() throws Exception {
        recordNowTwice();
    }

    /**
     * Shared body of the two screen-size tests; it logs in itself and owns the player it starts
     * until the finally block.
     */
    private void recordNowTwice() throws Exception {
        StandInSession.logIn();
        // The controller is kept, not only the activity, so the finally block can walk it through
        // pause, stop and destroy.
        ActivityController<PlayerActivity> playing = PlayerActivityTest.playFromChannelsTab(1);
        PlayerActivity player = playing.get();
        try {
            AlertDialog first = recordNow(player);
            runUntil(() -> player.getString(ResourceIds2.recordingStarted).contentEquals(((TextView) first.findViewById(ResourceIds.message)).getText()));
            // OK closes the first dialog; waiting for its tag to disappear makes the second Record
            // now create a new fragment rather than find this one.
            press(first.getButton(DialogInterface.BUTTON_POSITIVE), player.getString(ResourceIds2.ok));
            runUntil(() -> player.getSupportFragmentManager().findFragmentByTag("dialogRecNow1") == null);
            // The recording as the backend holds it: its start time builds the second dialog's
            // expected message and its end time the final comparison.
            PvrRecording running = ApiClient.listRecentRecordings(100, 100).getRecordings().get(0);

            AlertDialog again = recordNow(player);
            // A second press on the same channel must give recordingStartedAt filled with the
            // running recording's start time, not recordingStarted, so the dialog has to have
            // recognised the recording already running.
            String startedAt = player.getString(ResourceIds2.recordingStartedAt).replace("${time}", Formats.formatClock(running.getStartTime()));
            runUntil(() -> startedAt.contentEquals(((TextView) again.findViewById(ResourceIds.message)).getText()));
            assertEquals(startedAt, ((TextView) again.findViewById(ResourceIds.message)).getText().toString());
            press(again.getButton(DialogInterface.BUTTON_NEGATIVE), player.getString(ResourceIds2.stopRecording));
            press(again.getButton(DialogInterface.BUTTON_POSITIVE), player.getString(ResourceIds2.stopRecording));
            runUntil(() -> player.getSupportFragmentManager().findFragmentByTag("dialogRecNow1") == null);
            // The stop is reported by a toast, read through ShadowToast, once the dialog's
            // fragment has gone.
            assertEquals(player.getString(ResourceIds2.recordingStopped), ShadowToast.getTextOfLatestToast());
            List<PvrRecording> recordings = ApiClient.listRecentRecordings(100, 100).getRecordings();
            assertEquals(1, recordings.size());
            // Still a single recording, now ending earlier than it was scheduled to: the running
            // one was cut short, not replaced by a new one.
            assertTrue(recordings.get(0).getEndTime() < running.getEndTime());
        } finally {
            // Runs even when an assertion fails, so the activity and its controller are always
            // taken down before the next test.
            player.finish();
            playing.pause().stop().destroy();
        }
    }

    /** The player's Record now pressed, its bars brought back first; returns the dialog once shown. */
    private static AlertDialog recordNow(PlayerActivity player) throws InterruptedException {
        runUntil(() -> {
            PlayerActivityTest.showBars(player);
            return player.findViewById(R.id.record_now).isShown();
        });
        press(player.getWindow().getDecorView(), player.getString(R.string.recordNow));
        AlertDialog[] shown = new AlertDialog[1];
        // The pattern binds the fragment, the assignment inside the condition stores its
        // AlertDialog, and the poll ends only when that dialog exists and is showing.
        runUntil(() -> player.getSupportFragmentManager().findFragmentByTag("dialogRecNow1") instanceof DialogFragment dialog
                && (shown[0] = (AlertDialog) dialog.getDialog()) != null && shown[0].isShowing());
        assertNotNull(shown[0]);
        return shown[0];
    }
}
