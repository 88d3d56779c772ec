// Stand-in for androidx.media3.datasource.DefaultDataSource (media3 is not served): its Factory builds ExoPlayer 2's.
package androidx.media3.datasource;

import android.content.Context;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static final class Factory {
        /** The ExoPlayer 2 factory this one hands on to. */
        public final com.google.android.exoplayer2.upstream.DefaultDataSource.Factory exo;

        public Factory(Context context, DefaultHttpDataSource.Factory baseDataSourceFactory) {
            exo = new com.google.android.exoplayer2.upstream.DefaultDataSource.Factory(context, baseDataSourceFactory.exo);
        }

        public Factory setTransferListener(DefaultBandwidthMeter transferListener) {
            exo.setTransferListener(transferListener.exo);
            return this;
        }
    }
}
