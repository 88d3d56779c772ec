// Stand-in for androidx.media3.common.text.Cue (media3 is not served): wraps an ExoPlayer 2 Cue.
package androidx.media3.common.text;

public final class Cue {
    public final CharSequence text;
    /** The ExoPlayer 2 cue this one hands on to. */
    public final com.google.android.exoplayer2.text.Cue exo;

    public Cue(com.google.android.exoplayer2.text.Cue exo) {
        this.exo = exo;
        this.text = exo.text;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.text.Cue.Builder exo = new com.google.android.exoplayer2.text.Cue.Builder();

        public Builder setText(CharSequence text) {
            exo.setText(text);
            return this;
        }

        public Cue build() {
            return new Cue(exo.build());
        }
    }
}
