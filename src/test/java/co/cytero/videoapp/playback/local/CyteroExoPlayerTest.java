package co.cytero.videoapp.playback.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.util.PlaybackState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The left menu's first channel opens its video feed, and the feed's current video plays:
 * the player is handed the play URL the API stand-in gives for it. Another channel's feed lists
 * and plays that channel's videos, and a video tapped in the feed plays, on a tall phone too.
 */
@RunWith(RobolectricTestRunner.class)
public class CyteroExoPlayerTest {

    @Test
    public void theChannelsFirstVideoPlaysFromItsPlayUrl() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();

        String uid = DataProvider.getInstance().getCurrentVideo().getUid();
        CyteroExoPlayer player = (CyteroExoPlayer) main.getPlaybackManager().getLocalPlayer();
        assertEquals(main.getString(R.string.endpoint) + "media/" + uid + ".m3u8",
                player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void anotherChannelsFeedPlaysItsTappedVideo() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Sports");
        assertEquals(DataProvider.getInstance().getQueue().get(0).getUid(), playing(main));

        // Paused once it plays (the player gets ready as its clock runs), then another video of the feed tapped.
        for (long end = System.currentTimeMillis() + 15_000; main.getPlaybackState() != PlaybackState.PLAYING && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        item(main, DataProvider.getInstance().getQueue().get(0).getTitle()).findViewById(R.id.video_toggle_playback).performClick();
        VideoTvStart.settle();
        assertEquals(PlaybackState.PAUSED, main.getPlaybackState());
        item(main, "Marathon recap").findViewById(R.id.video_shade).performClick();
        // The feed scrolls the tapped video to its middle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();

        assertEquals("Marathon recap", DataProvider.getInstance().getCurrentVideo().getTitle());
        assertEquals("s-2", playing(main));
    }

    /** On a tall phone the feed centres the tapped video, and that video plays, not the one above it. */
    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aTappedVideoPlaysOnATallPhone() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Sports");
        // The videos around the playing one are shaded a few seconds after it starts; a tap on one plays it.
        View shade = item(main, "Coach interview").findViewById(R.id.video_shade);
        for (long end = System.currentTimeMillis() + 15_000; !shade.isShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(shade.isShown());
        shade.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();

        assertEquals("Coach interview", DataProvider.getInstance().getCurrentVideo().getTitle());
        assertEquals("s-3", playing(main));
        RecyclerView feed = main.findViewById(R.id.list);
        View tapped = item(main, "Coach interview");
        assertEquals(feed.getHeight() / 2, (tapped.getTop() + tapped.getBottom()) / 2, 1);
    }

    /** The feed's item showing the title. */
    private static View item(MainActivity main, String title) {
        RecyclerView feed = main.findViewById(R.id.list);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (((TextView) feed.getChildAt(i).findViewById(R.id.video_title)).getText().toString().equals(title)) {
                return feed.getChildAt(i);
            }
        }
        throw new AssertionError("The feed shows no " + title);
    }

    /** The uid of the video whose play URL the player holds. */
    private static String playing(MainActivity main) {
        CyteroExoPlayer player = (CyteroExoPlayer) main.getPlaybackManager().getLocalPlayer();
        Uri uri = player.getPlayer().getCurrentMediaItem().localConfiguration.uri;
        return uri.getLastPathSegment().replaceAll("\\..*", "");
    }
}
