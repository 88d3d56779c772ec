/*
 * Builds a BitrateLimitingTrackSelection from its Factory over three video formats at 500 kbit/s,
 * 1.5 Mbit/s and 3 Mbit/s. A bandwidth meter that always reports 1 Mbit/s feeds it, and the
 * bitrate of the format chosen on the first update is read back. A BitrateFloor passed to the
 * factory carries the floor, so the two tests compare the choice with no floor and with a 2 Mbit/s
 * floor.
 */
package tv.perception.android.library.player.exo2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;

import androidx.media3.common.util.Clock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import playerext.BitrateFloor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitrateLimitingTrackSelectionTest {

    /** A measured bandwidth of 1 Mbit/s. */
    private static final BandwidthMeter SLOW_NETWORK = new BandwidthMeter() {
        // A fixed estimate, so the floor is the only input that differs between the tests.
        public long getBitrateEstimate() { return 1_000_000; }
        // No transfer listener or event handling is needed, because nothing downloads data here.
        public TransferListener getTransferListener() { return null; }
        public void addEventListener(Handler eventHandler, EventListener eventListener) { }
        public void removeEventListener(EventListener eventListener) { }
    };

    /**
     * A fresh floor and factory on each call keep the two tests from sharing state; index 0 takes
     * the one selection made for the single Definition.
     */
    private static int selectedBitrate(long bitrateFloor) {
        BitrateFloor limiter = new BitrateFloor();
        // A floor of 0 is the no-floor case of the first test.
        limiter.setBitrateLimit(bitrateFloor);
        // The settings Exo2Player builds its selector with.
        BitrateLimitingTrackSelection.Factory factory = new BitrateLimitingTrackSelection.Factory(10000, 25000, 25000, 0.7f, 0.75f, Clock.DEFAULT, limiter);
        // Track indices 0, 1 and 2 in ascending bitrate; the Definition below offers all three.
        TrackGroup group = new TrackGroup(video(500_000), video(1_500_000), video(3_000_000));
        ExoTrackSelection selection = factory.createTrackSelections(
                new ExoTrackSelection.Definition[] {new ExoTrackSelection.Definition(group, 0, 1, 2)},
                SLOW_NETWORK, new MediaSource.MediaPeriodId(new Object()), com.google.android.exoplayer2.Timeline.EMPTY)[0];
        // A first update at position 0 with nothing buffered and no known playback end; the chosen
        // format is read right after.
        selection.updateSelectedTrack(0, 0, C.TIME_UNSET, Collections.emptyList(), new MediaChunkIterator[0]);
        return selection.getSelectedFormat().bitrate;
    }

    private static Format video(int bitrate) {
        // Only the peak bitrate is set, and Format's bitrate falls back to the peak when no
        // average is given, so bitrate reads back as this value.
        return new Format.Builder().setSampleMimeType("video/avc").setPeakBitrate(bitrate).setWidth(640).setHeight(360).build();
    }

    @Test
    public void withoutAFloorTheMeasuredBandwidthDecides() {
        // 70% of 1 Mbit/s leaves room for the 500 kbit/s track only.
        assertEquals(500_000, selectedBitrate(0));
    }

    @Test
    public void theFloorRaisesTheBandwidthTheSelectionMayUse() {
        // With a 2 Mbit/s floor above the 1 Mbit/s estimate, the middle track is expected and the
        // 3 Mbit/s one stays out.
        assertEquals(1_500_000, selectedBitrate(2_000_000));
    }
}
