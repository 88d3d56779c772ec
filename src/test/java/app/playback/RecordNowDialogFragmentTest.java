package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.content.ScreenType;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;

/** Record-now on the live channel through RecordNowDialogFragment, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordNowDialogFragmentTest {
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
    public void recordNowStartsARecordingOfTheChannel() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The live channel's player exists (made on the main thread) before record-now reads its delay.
        PlayerManager.getInstance();

        RecordNowDialogFragment.show(activity.getSupportFragmentManager(), 1);
        String started = activity.getString(ResourceIds2.recordingStarted);
        TextView message = null;
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordNowDialogFragment dialog = (RecordNowDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogRecNow1");
            message = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(ResourceIds.message);
            if (message != null && started.contentEquals(message.getText())) {
                break;
            }
            Thread.sleep(20);
        }

        assertNotNull(message);
        assertEquals(started, message.getText().toString());
        List<PvrRecording> recordings = ApiClient.listRecentRecordings(100, 100).getRecordings();
        assertEquals(1, recordings.size());
        assertEquals(1, recordings.get(0).getChannelId());
    }
}
