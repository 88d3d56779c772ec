/*
 * Detects at class load which of three audio codecs have a device decoder, then filters them by
 * user settings. The static initializer queries DecoderUtil once per MIME type and caches the hits
 * in AAC, AC3, MPEG2 order. getAvailableCodecs keeps the cached codecs whose PlayerSettings toggle
 * is on, preserving that order.
 */
package app.content;

import android.media.MediaFormat;

import decoder.DecoderUtil;
import app.state.PlayerSettings;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

public enum AudioCodec {
    MPEG2,
    AAC,
    AC3;

    public static List getAvailableCodecs() {
        List enabledCodecs = new ArrayList();
        for (AudioCodec editedCodec : (List<AudioCodec>) getSupportedDecoders()) {
            boolean enabledCodec = false;
            // Each codec is matched only to its own toggle; e.g. cached [AAC, AC3] with only AC3
            // enabled yields [AC3].
            if ((editedCodec == AAC && PlayerSettings.isCodecAudioAACEnabled())
                    || (editedCodec == AC3 && PlayerSettings.isCodecAudioAc3Enabled())
                    || (editedCodec == MPEG2 && PlayerSettings.isCodecAudioMpeg2Enabled())) {
                enabledCodec = true;
            }
            if (enabledCodec) {
                enabledCodecs.add(editedCodec);
            }
        }
        return enabledCodecs;
    }

    private static final List SUPPORTED_DECODERS;

    static {
        SUPPORTED_DECODERS = new ArrayList();
        // A DecoderQueryException ends the probing early: codecs found before it stay listed, and
        // later ones are never queried.
        try {
            List list = DecoderUtil.getDecoderInfos(MediaFormat.MIMETYPE_AUDIO_AAC, false, false);
            if (!list.isEmpty()) {
                SUPPORTED_DECODERS.add(AAC);
            }
            list = DecoderUtil.getDecoderInfos("audio/ac3", false, false);
            if (!list.isEmpty()) {
                SUPPORTED_DECODERS.add(AC3);
            }
            list = DecoderUtil.getDecoderInfos("audio/mpeg-L2", false, false);
            if (!list.isEmpty()) {
                SUPPORTED_DECODERS.add(MPEG2);
            }
        } catch (DecoderUtil.DecoderQueryException ignored) {
        }
        FileLogger.logInfo("[CODECS] supported audio decoders: " + SUPPORTED_DECODERS);
    }

    public static List getSupportedDecoders() {
        return SUPPORTED_DECODERS;
    }
}
