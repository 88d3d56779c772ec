// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the options of a media load.
package com.google.android.gms.cast;

public class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPosition) {
            options.playPosition = playPosition;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
