// Stand-in for androidx.media3.exoplayer.source.MediaSource (media3 is not served): carries an ExoPlayer 2 MediaSource and hands its load events on.
package androidx.media3.exoplayer.source;

import android.os.Handler;

public final class MediaSource {
    /** The ExoPlayer 2 source this one hands on to. */
    public final com.google.android.exoplayer2.source.MediaSource exo;

    public MediaSource(com.google.android.exoplayer2.source.MediaSource exo) {
        this.exo = exo;
    }

    /**
     * Only downstream-format and load-completed events reach eventListener, unlike media3, which
     * passes on every MediaSourceEventListener callback, such as load started, canceled and error.
     */
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        exo.addEventListener(handler, new com.google.android.exoplayer2.source.MediaSourceEventListener() {
            @Override
            public void onDownstreamFormatChanged(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
                eventListener.onDownstreamFormatChanged(windowIndex, MediaPeriodId.of(mediaPeriodId), new MediaLoadData(mediaLoadData));
            }

            @Override
            public void onLoadCompleted(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId, com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
                eventListener.onLoadCompleted(windowIndex, MediaPeriodId.of(mediaPeriodId), new LoadEventInfo(loadEventInfo), new MediaLoadData(mediaLoadData));
            }
        });
    }

    public static final class MediaPeriodId {
        public final Object periodUid;

        private MediaPeriodId(com.google.android.exoplayer2.source.MediaSource.MediaPeriodId exo) {
            this.periodUid = exo.periodUid;
        }

        /**
         * Each call builds a new id that keeps only periodUid and does not override equals, unlike
         * media3's MediaPeriodId, which compares by value.
         */
        static MediaPeriodId of(com.google.android.exoplayer2.source.MediaSource.MediaPeriodId exo) {
            return exo == null ? null : new MediaPeriodId(exo);
        }
    }
}
