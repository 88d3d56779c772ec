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
import app.state.PlayerSettings;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;

/** Record-now on the live channel through RecordNowDialogFragment, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordNowDialogFragmentTest {
    private static TvBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void recordNowStartsARecordingOfTheChannel() throws Exception {
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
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
