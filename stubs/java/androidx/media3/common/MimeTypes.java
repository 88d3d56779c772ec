// Stand-in for androidx.media3.common.MimeTypes (media3 is not served): hands on to ExoPlayer 2's MimeTypes.
package androidx.media3.common;

public final class MimeTypes {
    public static boolean isAudio(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isAudio(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isVideo(mimeType);
    }

    private MimeTypes() {
    }
}
