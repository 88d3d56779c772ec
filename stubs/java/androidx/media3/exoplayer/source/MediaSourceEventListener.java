// Stand-in for androidx.media3.exoplayer.source.MediaSourceEventListener (media3 is not served).
package androidx.media3.exoplayer.source;

/**
 * Holds only two of media3's callbacks, so there is no load started, canceled or error event.
 */
public interface MediaSourceEventListener {
    default void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }
}
