package app.content;

import android.media.MediaFormat;

import decoder.DecoderInfo;
import decoder.DecoderUtil;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Codecs supported in app. Some may be disabled by user from preferences section.
 */
public enum VideoCodec {
    MPEG2,
    H264,
    H265;

    /**
     * Filters the cached supported decoders by their PlayerSettings toggles, keeping their order;
     * e.g. with H265 unsupported and only H264 enabled, the result is [H264].
     */
    public static List getAvailableCodecs() {
        List enabledCodecs = new ArrayList();
        for (VideoCodec editedCodec : (List<VideoCodec>) getSupportedDecoders()) {
            boolean enabledCodec = false;
            if ((editedCodec == H264 && app.state.PlayerSettings.isH264Enabled())
                    || (editedCodec == H265 && app.state.PlayerSettings.isH265Enabled())
                    || (editedCodec == MPEG2 && app.state.PlayerSettings.isMpeg2VideoEnabled())) {
                enabledCodec = true;
            }
            if (enabledCodec) {
                enabledCodecs.add(editedCodec);
            }
        }
        return enabledCodecs;
    }

    /**
     * Filled once at class load in MPEG2, H264, H265 order, and returned as the same list instance
     * by getSupportedDecoders.
     */
    private static final List SUPPORTED_DECODERS;

    static {
        SUPPORTED_DECODERS = new ArrayList();
        // MPEG2 and H264 are listed without querying any decoder, so they are present on every
        // device.
        SUPPORTED_DECODERS.add(MPEG2);
        SUPPORTED_DECODERS.add(H264);

        // only the first HEVC decoder is checked
        boolean h265found = false;
        try {
            List<DecoderInfo> list = DecoderUtil.getDecoderInfos(MediaFormat.MIMETYPE_VIDEO_HEVC, false, false);
            for (DecoderInfo info : list) {
                // H265 is added only if that first entry reports supported; an empty result or a
                // query exception leaves the flag false.
                h265found = info.supported;
                break;
            }
        } catch (DecoderUtil.DecoderQueryException e) {
            // H265 is not supported
        }
        if (h265found) {
            SUPPORTED_DECODERS.add(H265);
        }
        // The log records the final list, including whether H265 was added.
        FileLogger.logInfo("[CODECS] supported video decoders: " + SUPPORTED_DECODERS);
    }

    public static List getSupportedDecoders() {
        return SUPPORTED_DECODERS;
    }
}
