package co.cytero.videoapp.playback;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

import stubs.vizbee.TvScreen;
import tv.vizbee.api.VizbeeContext;

/**
 * V21: with a TV picked in Vizbee's device card, the feed's current video goes to the TV (its
 * guid, title and the play URL the API stand-in gives) and the phone's player stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class VizbeeCastTest {

    @After
    public void disconnect() {
        VizbeeContext.getInstance().selectScreen(null);
    }

    @Test
    public void theChannelsFirstVideoPlaysOnTheConnectedTv() throws Exception {
        TvScreen tv = new TvScreen("Living room");
        VizbeeContext.getInstance().selectScreen(tv);
        Activity welcome = VideoPhoneStart.startPhone();
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 6 && tv.getVideoUrl() == null; i++) {
            VideoTvStart.settle();
        }

        VideoItem video = DataProvider.getInstance().getCurrentVideo();
        assertEquals(video.getGuid(), tv.getGuid());
        assertEquals(video.getTitle(), tv.getTitle());
        assertEquals(main.getString(R.string.endpoint) + "media/" + video.getUid() + ".m3u8", tv.getVideoUrl());
        assertEquals(PlaybackState.IDLE, main.getPlaybackManager().getLocalPlayer().getPlaybackState());
    }
}
