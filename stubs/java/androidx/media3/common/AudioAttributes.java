// Stand-in for androidx.media3.common.AudioAttributes (media3 is not served): wraps ExoPlayer 2's AudioAttributes.
package androidx.media3.common;

public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new AudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT);

    /** The ExoPlayer 2 attributes these hand on to. */
    public final com.google.android.exoplayer2.audio.AudioAttributes exo;

    private AudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes exo) {
        this.exo = exo;
    }

    /**
     * Sets only usage and content type; media3's Builder also sets flags and capture policy.
     */
    public static final class Builder {
        private final com.google.android.exoplayer2.audio.AudioAttributes.Builder exo = new com.google.android.exoplayer2.audio.AudioAttributes.Builder();

        public Builder setUsage(int usage) {
            exo.setUsage(usage);
            return this;
        }

        public Builder setContentType(int contentType) {
            exo.setContentType(contentType);
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(exo.build());
        }
    }
}
