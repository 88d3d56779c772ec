// Stand-in for androidx.media3.common.MediaItem (media3 is not served): builds the ExoPlayer 2 MediaItem it hands on to.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    /** The ExoPlayer 2 item this one hands on to. */
    public final com.google.android.exoplayer2.MediaItem exo;
    /**
     * A top-level field here, while media3 keeps the ads configuration under localConfiguration.
     */
    public final AdsConfiguration adsConfiguration;

    private MediaItem(com.google.android.exoplayer2.MediaItem exo, AdsConfiguration adsConfiguration) {
        this.exo = exo;
        this.adsConfiguration = adsConfiguration;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.MediaItem.Builder exo = new com.google.android.exoplayer2.MediaItem.Builder();
        private AdsConfiguration adsConfiguration;

        public Builder setUri(Uri uri) {
            exo.setUri(uri);
            return this;
        }

        public Builder setClippingConfiguration(ClippingConfiguration clippingConfiguration) {
            exo.setClippingConfiguration(clippingConfiguration.exo);
            return this;
        }

        /**
         * A null configuration throws a NullPointerException here, while media3's builder accepts
         * null.
         */
        public Builder setAdsConfiguration(AdsConfiguration adsConfiguration) {
            this.adsConfiguration = adsConfiguration;
            exo.setAdsConfiguration(adsConfiguration.exo);
            return this;
        }

        public MediaItem build() {
            return new MediaItem(exo.build(), adsConfiguration);
        }
    }

    public static final class ClippingConfiguration {
        final com.google.android.exoplayer2.MediaItem.ClippingConfiguration exo;

        private ClippingConfiguration(com.google.android.exoplayer2.MediaItem.ClippingConfiguration exo) {
            this.exo = exo;
        }

        public static final class Builder {
            private final com.google.android.exoplayer2.MediaItem.ClippingConfiguration.Builder exo = new com.google.android.exoplayer2.MediaItem.ClippingConfiguration.Builder();

            public Builder setStartPositionMs(long startPositionMs) {
                exo.setStartPositionMs(startPositionMs);
                return this;
            }

            public Builder setEndPositionMs(long endPositionMs) {
                exo.setEndPositionMs(endPositionMs);
                return this;
            }

            public ClippingConfiguration build() {
                return new ClippingConfiguration(exo.build());
            }
        }
    }

    /**
     * Holds only the ad tag URI; media3's also carries an ads ID.
     */
    public static final class AdsConfiguration {
        public final Uri adTagUri;
        final com.google.android.exoplayer2.MediaItem.AdsConfiguration exo;

        private AdsConfiguration(Uri adTagUri) {
            this.adTagUri = adTagUri;
            this.exo = new com.google.android.exoplayer2.MediaItem.AdsConfiguration.Builder(adTagUri).build();
        }

        public static final class Builder {
            private final Uri adTagUri;

            public Builder(Uri adTagUri) {
                this.adTagUri = adTagUri;
            }

            public AdsConfiguration build() {
                return new AdsConfiguration(adTagUri);
            }
        }
    }
}
