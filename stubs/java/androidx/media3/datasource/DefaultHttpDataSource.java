// Stand-in for androidx.media3.datasource.DefaultHttpDataSource (media3 is not served): its Factory builds ExoPlayer 2's.
package androidx.media3.datasource;

public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    public static final class Factory {
        /** The ExoPlayer 2 factory this one hands on to. */
        public final com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory exo = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();

        public Factory setUserAgent(String userAgent) {
            exo.setUserAgent(userAgent);
            return this;
        }
    }
}
