// Stand-in for androidx.media3.common.PlaybackException (media3 is not served): carries an ExoPlayer 2 PlaybackException.
package androidx.media3.common;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(com.google.android.exoplayer2.PlaybackException exo) {
        super(exo.getMessage(), exo);
        this.errorCode = exo.errorCode;
    }
}
