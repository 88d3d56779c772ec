package co.cytero.videoapp.playback.local;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V7: the left menu's first channel opens its video feed, and the feed's current video plays:
 * the player is handed the play URL the API stand-in gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CyteroExoPlayerTest {

    @Test
    public void theChannelsFirstVideoPlaysFromItsPlayUrl() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        // The left menu tells the screen of its first item half a second after selecting it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();

        String uid = DataProvider.getInstance().getCurrentVideo().getUid();
        CyteroExoPlayer player = (CyteroExoPlayer) main.getPlaybackManager().getLocalPlayer();
        assertEquals(main.getString(R.string.endpoint) + "media/" + uid + ".m3u8",
                player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
