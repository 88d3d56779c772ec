/*
 * Starts the phone app with a playback target already chosen, either a Vizbee TvScreen or a Cast
 * session, and waits until the current video has been handed to it. Each test then checks that the
 * target holds the feed's current video under its play URL, that the local player stays IDLE, and
 * that the casting message names the device. The Cast test also checks that position and duration
 * follow the device. The After method clears both targets so that neither carries over into the
 * next test.
 */
package co.cytero.videoapp.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.util.PlaybackState;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.robolectric.RuntimeEnvironment;

import stubs.vizbee.TvScreen;
import tv.vizbee.api.VizbeeContext;

/**
 * With a TV picked in Vizbee's device card, or else a Cast device connected, the feed's
 * current video goes there (the play URL the API stand-in gives), the phone's player stays empty
 * and the feed says where the video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VizbeeCastTest {

    @After
    public void disconnect() {
        VizbeeContext.getInstance().selectScreen(null);
        // Passing true also asks the receiver to stop casting.
        CastContext.getSharedInstance().getSessionManager().endCurrentSession(true);
    }

    @Test
    public void theChannelsFirstVideoPlaysOnTheConnectedTv() throws Exception {
        TvScreen tv = new TvScreen("Living room");
        // The screen is selected before startMain, so it is already chosen when the first video
        // loads.
        VizbeeContext.getInstance().selectScreen(tv);
        MainActivity main = start(() -> tv.getVideoUrl() != null);

        VideoItem video = DataProvider.getInstance().getCurrentVideo();
        assertEquals(video.getGuid(), tv.getGuid());
        assertEquals(video.getTitle(), tv.getTitle());
        // For a video with uid mv-2, this is the endpoint followed by media/mv-2.m3u8.
        assertEquals(main.getString(R.string.endpoint) + "media/" + video.getUid() + ".m3u8", tv.getVideoUrl());
        assertEquals(PlaybackState.IDLE, main.getPlaybackManager().getLocalPlayer().getPlaybackState());
        assertPlaysOn(main, "Living room");
    }

    @Test
    public void theChannelsFirstVideoPlaysOnTheConnectedCastDevice() throws Exception {
        // Passing Runnable::run runs the context's setup inline, so the returned task already
        // holds its result.
        SessionManager sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication(), Runnable::run).getResult().getSessionManager();
        sessions.startSession(new CastDevice("Kitchen", CastDevice.CAPABILITY_VIDEO_OUT));
        RemoteMediaClient device = sessions.getCurrentCastSession().getRemoteMediaClient();
        MainActivity main = start(() -> device.getMediaInfo() != null);

        VideoItem video = DataProvider.getInstance().getCurrentVideo();
        assertEquals(main.getString(R.string.endpoint) + "media/" + video.getUid() + ".m3u8", device.getMediaInfo().getContentId());
        assertEquals(video.getTitle(), device.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(PlaybackState.IDLE, main.getPlaybackManager().getLocalPlayer().getPlaybackState());
        assertPlaysOn(main, "Kitchen");
        // The phone follows the device's playing: the feed's position and length are the device's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of idled main looper must show at least 5000 ms of position, read from the
        // device rather than from the idle local player.
        assertTrue(main.getPlaybackManager().getCurrentPosition() >= 5000);
        assertEquals(video.getDuration(), main.getPlaybackManager().getCurrentDuration());
    }

    /** Starts the phone past the parental gate and waits for the video to leave for the device. */
    private static MainActivity start(java.util.function.BooleanSupplier sent) throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        // The loop settles up to six times; if the video never reaches the device, the loop just
        // ends and the assertions fail.
        for (int i = 0; i < 6 && !sent.getAsBoolean(); i++) {
            VideoTvStart.settle();
        }
        return main;
    }

    private static void assertPlaysOn(MainActivity main, String device) {
        TextView message = main.findViewById(R.id.video_casting_message);
        // The message must be visible and must name the device given at the start of the test.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Playing on " + device, message.getText().toString());
    }
}
