/*
 * Describes the stream formats a client can play, as a JSON body: codecs, subtitle formats, DRM
 * types, encryption methods, protocol, container and segment settings. Callers fill a Builder and
 * then call build(), which copies the Builder's values into a new instance through its setters.
 * The Builder checks DRM types, encryption methods and protocol against the PlayerSettings flags,
 * so values the player has switched off never reach the JSON. Every other value passes through
 * unchecked. The Builder creates each list on first use, so a list that was never added to or set
 * stays null.
 */
package tv.perception.android.model;

import app.content.AudioCodec;
import app.content.ContainerFormat;
import app.content.StreamProtocol;
import app.content.SubtitleFormat;
import app.content.VideoCodec;

import app.state.PlayerSettings;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.library.player.DrmEncryptionMethod;
import tv.perception.android.library.player.DrmType;

public class ApiStreamingCapatibilities {


    @JsonProperty(value = "videoCodecs")
    private List<VideoCodec> videoCodecs;
    @JsonProperty(value = "audioFormats")
    private List<AudioCodec> audioFormats;

    @JsonProperty(value = "subtitleFormats")
    private List<SubtitleFormat> subtitleFormats;

    @JsonProperty(value = "drmTypes")
    private List<DrmType> drmTypes;

    /**
     * When this list is null or empty it is left out of the JSON. That happens when the Builder
     * rejected every encryption method it was given.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty(value = "encryptionMethods")
    private List<DrmEncryptionMethod> encryptionMethods;

    @JsonProperty(value = "protocol")
    private StreamProtocol protocol;

    @JsonProperty(value = "container")
    private ContainerFormat container;

    /**
     * Holds 0 when the Builder never sets it, and no range is checked.
     */
    @JsonProperty(value = "segmentDuration")
    private int segmentDuration;

    @JsonProperty(value = "numberOfSegmentsForLive")
    private int numberOfSegmentsForLive;

    public List<AudioCodec> getAudioFormats() {
        return audioFormats;
    }

    public ContainerFormat getContainer() {
        return container;
    }

    public List<DrmType> getDrmTypes() {
        return drmTypes;
    }

    public StreamProtocol getProtocol() {
        return protocol;
    }

    public List<SubtitleFormat> getSubtitleFormats() {
        return subtitleFormats;
    }

    public List<VideoCodec> getVideoCodecs() {
        return videoCodecs;
    }

    public void setAudioFormats(List<AudioCodec> audioFormats) {
        this.audioFormats = audioFormats;
    }

    public void setContainer(ContainerFormat container) {
        this.container = container;
    }

    public void setDrmTypes(List<DrmType> drmTypes) {
        this.drmTypes = drmTypes;
    }

    public void setEncryptionMethods(List<DrmEncryptionMethod> encryptionMethods) {
        this.encryptionMethods = encryptionMethods;
    }

    public void setNumberOfSegmentsForLive(int numberOfSegmentsForLive) {
        this.numberOfSegmentsForLive = numberOfSegmentsForLive;
    }

    public void setProtocol(StreamProtocol protocol) {
        this.protocol = protocol;
    }

    public void setSegmentDuration(int segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public void setSubtitleFormats(List<SubtitleFormat> subtitleFormats) {
        this.subtitleFormats = subtitleFormats;
    }

    public void setVideoCodecs(List<VideoCodec> videoCodecs) {
        this.videoCodecs = videoCodecs;
    }


    /**
     * Gathers the values one call at a time. Every method returns this so calls can be chained,
     * and build() can be called at any point in the chain.
     */
    public static class Builder {

        /**
         * Each list stays null until its first add or set call, and that null is passed unchanged
         * into the built object.
         */
        private List<VideoCodec> videoCodecs;
        private List<AudioCodec> audioFormats;
        private List<SubtitleFormat> subtitleFormats;
        private List<DrmType> drmTypes;
        private List<DrmEncryptionMethod> drmEncryptionMethods;
        private StreamProtocol protocol;
        private ContainerFormat container;
        private int segmentDuration;
        private int numberOfSegmentsForLive;

        /**
         * Add Audio format to ApiStreamingCapatibilities
         *
         * @param audioFormat audio format to add
         * @return Builder
         */
        public Builder addAudioFormat(AudioCodec audioFormat) {
            // Creating the list here lets a caller that never adds an audio format leave the field
            // null instead of empty.
            if (audioFormats == null) {
                audioFormats = new ArrayList<>();
            }

            audioFormats.add(audioFormat);
            return this;
        }

        /**
         * Add EncryptionMethod to ApiStreamingCapatibilities if it is enabled in the player settings
         *
         * @param encryptionMethod encryption method to add
         * @return Builder
         */
        public Builder addDrmEncryptionMethod(DrmEncryptionMethod encryptionMethod) {
            // The list is created before the filter runs. After any call, even a rejected one, the
            // field is therefore an empty list rather than null.
            if (drmEncryptionMethods == null) {
                drmEncryptionMethods = new ArrayList<>();
            }

            // Only CBCS_AES_CBC and CENC_AES_CTR are accepted, each behind its own Widevine flag.
            // Any other method is dropped without notice. Duplicates are not checked, so adding
            // CENC_AES_CTR twice while it is enabled stores it twice.
            if(  (encryptionMethod == DrmEncryptionMethod.CBCS_AES_CBC && PlayerSettings.isWidevineCbcsEnabled())
                ||(encryptionMethod == DrmEncryptionMethod.CENC_AES_CTR && PlayerSettings.isWidevineCencEnabled())) {
                drmEncryptionMethods.add(encryptionMethod);
            }
            return this;
        }

        /**
         * Add DrmType to ApiStreamingCapatibilities if it is enabled in the player settings
         *
         * @param drmType DRM type to add
         * @return Builder
         */
        public Builder addDrmType(DrmType drmType) {
            if (drmTypes == null) {
                drmTypes = new ArrayList<>();
            }
            // Only CLEAR_KEY, PLAY_READY and WIDEVINE can pass, each behind its own setting. For
            // example, WIDEVINE with isWidevineEnabled() false is skipped, and the list stays as
            // it was.
            if( (drmType == DrmType.CLEAR_KEY && PlayerSettings.isClearkeyEnabled())
                ||(drmType == DrmType.PLAY_READY && PlayerSettings.isPlayreadyDrmEnabled())
                ||(drmType == DrmType.WIDEVINE && PlayerSettings.isWidevineEnabled())) {
                drmTypes.add(drmType);
            }
            return this;
        }

        /**
         * Add SubtitleFormat to ApiStreamingCapatibilities
         *
         * @param subtitleFormat subtitle format to add
         * @return Builder
         */
        public Builder addSubtitleFormat(SubtitleFormat subtitleFormat) {
            if (subtitleFormats == null) {
                subtitleFormats = new ArrayList<>();
            }

            subtitleFormats.add(subtitleFormat);
            return this;
        }

        /**
         * Add VideoCodec to ApiStreamingCapatibilities
         *
         * @param videoCodec video codec to add
         * @return Builder
         */
        public Builder addVideoCodec(VideoCodec videoCodec) {
            if (videoCodecs == null) {
                videoCodecs = new ArrayList<>();
            }

            videoCodecs.add(videoCodec);
            return this;
        }

        /**
         * Build method
         *
         * @return ApiStreamingCapatibilities
         */
        public ApiStreamingCapatibilities build() {

            // The lists are handed over by reference, not copied. An add call on this Builder
            // after build() therefore also changes the lists of the object already built.
            ApiStreamingCapatibilities configuration = new ApiStreamingCapatibilities();

            configuration.setDrmTypes(drmTypes);
            configuration.setEncryptionMethods(drmEncryptionMethods);

            configuration.setProtocol(protocol);
            configuration.setContainer(container);

            configuration.setVideoCodecs(videoCodecs);
            configuration.setAudioFormats(audioFormats);

            configuration.setSubtitleFormats(subtitleFormats);

            configuration.setSegmentDuration(segmentDuration);
            configuration.setNumberOfSegmentsForLive(numberOfSegmentsForLive);

            return configuration;
        }

        /**
         * Set audioFormats to ApiStreamingCapatibilities
         *
         * @param audioFormats audio formats
         * @return Builder
         */
        public Builder setAudioFormats(List<AudioCodec> audioFormats) {
            // Stores the given list as-is, with no filtering. It replaces anything added earlier,
            // and a later addAudioFormat call appends to the caller's list.
            this.audioFormats = audioFormats;
            return this;
        }

        /**
         * Set container to ApiStreamingCapatibilities
         *
         * @param apiContainer container format
         * @return Builder
         */
        public Builder setContainer(ContainerFormat apiContainer) {
            this.container = apiContainer;
            return this;
        }

        /**
         * Set drmTypes to ApiStreamingCapatibilities, keeping only the types enabled in the player settings
         *
         * @param drmTypes DRM types
         * @return Builder
         */
        public Builder setDrmTypes(List<DrmType> drmTypes) {
            // Always starts from a new list, so types from earlier addDrmType calls are discarded.
            // A null argument leaves an empty list.
            this.drmTypes = new ArrayList<>();

            if(drmTypes!=null){
                for( DrmType drmType : drmTypes ){
                    // Applies the same three checks as addDrmType to each element. For example,
                    // [WIDEVINE, PLAY_READY] with only PlayReady enabled keeps [PLAY_READY].
                    if( (drmType == DrmType.PLAY_READY && PlayerSettings.isPlayreadyDrmEnabled())
                      ||(drmType == DrmType.CLEAR_KEY && PlayerSettings.isClearkeyEnabled())
                      ||(drmType == DrmType.WIDEVINE && PlayerSettings.isWidevineEnabled())) {
                        this.drmTypes.add(drmType);
                    }
                }
            }
            return this;
        }

        /**
         * Set numberOfSegmentsForLive to ApiStreamingCapatibilities
         *
         * @param numberOfSegmentsForLive
         * @return Builder
         */
        public Builder setNumberOfSegmentsForLive(int numberOfSegmentsForLive) {
            this.numberOfSegmentsForLive = numberOfSegmentsForLive;
            return this;
        }


        /**
         * Set protocol to ApiStreamingCapatibilities if it is enabled in the player settings
         *
         * @param protocol stream protocol
         * @return Builder
         */
        public Builder setProtocol(StreamProtocol protocol) {
            // A protocol that fails its check leaves the previous value in place. For example,
            // setProtocol(HLS) and then setProtocol(DASH) with DASH disabled keeps HLS. Any value
            // other than HLS or DASH is never stored.
            if(  (protocol==StreamProtocol.HLS && PlayerSettings.isPlaylistHlsEnabled())
                    ||(protocol==StreamProtocol.DASH && PlayerSettings.isPlaylistDashEnabled())) {
                this.protocol = protocol;
            }
            return this;
        }

        /**
         * Set segmentDuration to ApiStreamingCapatibilities
         *
         * @param segmentDuration
         * @return Builder
         */
        public Builder setSegmentDuration(int segmentDuration) {
            this.segmentDuration = segmentDuration;
            return this;
        }

        /**
         * Set subtitleFormats to ApiStreamingCapatibilities
         *
         * @param subtitleFormats subtitle formats
         * @return Builder
         */
        public Builder setSubtitleFormats(List<SubtitleFormat> subtitleFormats) {
            // Stored without filtering, like audio formats and video codecs.
            this.subtitleFormats = subtitleFormats;
            return this;
        }

        /**
         * Set videoCodecs to ApiStreamingCapatibilities
         *
         * @param videoCodecs video codecs
         * @return Builder
         */
        public Builder setVideoCodecs(List<VideoCodec> videoCodecs) {
            this.videoCodecs = videoCodecs;
            return this;
        }
    }

}
