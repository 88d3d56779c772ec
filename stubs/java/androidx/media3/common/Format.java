// Stand-in for androidx.media3.common.Format (media3 is not served): the fields the project reads, copied from an ExoPlayer 2 Format.
package androidx.media3.common;

/**
 * Only these fields exist, copied once from the ExoPlayer 2 format; media3's Format has many more
 * and its own Builder.
 */
public final class Format {
    public static final int NO_VALUE = com.google.android.exoplayer2.Format.NO_VALUE;

    public final String id;
    public final String language;
    public final int roleFlags;
    public final int averageBitrate;
    public final int peakBitrate;
    public final int bitrate;
    public final String codecs;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int sampleRate;
    /** The ExoPlayer 2 format this one hands on to. */
    public final com.google.android.exoplayer2.Format exo;

    public Format(com.google.android.exoplayer2.Format exo) {
        this.exo = exo;
        id = exo.id;
        language = exo.language;
        roleFlags = exo.roleFlags;
        averageBitrate = exo.averageBitrate;
        peakBitrate = exo.peakBitrate;
        bitrate = exo.bitrate;
        codecs = exo.codecs;
        sampleMimeType = exo.sampleMimeType;
        width = exo.width;
        height = exo.height;
        frameRate = exo.frameRate;
        channelCount = exo.channelCount;
        sampleRate = exo.sampleRate;
    }

    public static Format of(com.google.android.exoplayer2.Format exo) {
        return exo == null ? null : new Format(exo);
    }
}
