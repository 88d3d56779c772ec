/*
 * Tests the clamping of VideoMediaPlayerGlue's rewind and fast-forward against a minimal
 * PlayerAdapter whose position and duration are set directly and which records the last seek.
 */
package co.cytero.tvapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.leanback.media.PlayerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TV player's rewind and fast-forward keep the position within the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoMediaPlayerGlueTest {
    private static class Adapter extends PlayerAdapter {
        long position;
        long duration;
        /**
         * -2 marks that no seek happened; it differs from 0 and from -1, so neither a clamp to the
         * start nor a negative duration can be mistaken for no call.
         */
        long seekedTo = -2;

        @Override public void play() {}
        @Override public void pause() {}
        @Override public long getCurrentPosition() { return position; }
        @Override public long getDuration() { return duration; }
        @Override public void seekTo(long positionInMs) { seekedTo = positionInMs; }
    }

    @Test
    public void rewindAndFastForwardStopAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Adapter adapter = new Adapter();
        VideoMediaPlayerGlue<Adapter> glue =
                new VideoMediaPlayerGlue<>(activity, VideoMediaPlayerGlue.VideoType.OTHER, adapter);

        adapter.duration = 100000;
        adapter.position = 4000;
        // From 4,000 ms, a rewind must stop at 0 rather than seek below it.
        glue.rewind();
        assertEquals(0, adapter.seekedTo);

        adapter.position = 95000;
        // From 95,000 ms, a fast-forward must stop at the 100,000 ms duration.
        glue.fastForward();
        assertEquals(100000, adapter.seekedTo);

        // Reset so that any seek from the next call can be told apart from the previous one.
        adapter.seekedTo = -2;
        // With a negative duration, fast-forward must not seek at all.
        adapter.duration = -1;
        glue.fastForward();
        assertEquals(-2, adapter.seekedTo);
    }
}
