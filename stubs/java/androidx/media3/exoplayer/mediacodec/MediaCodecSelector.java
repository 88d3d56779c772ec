// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecSelector (media3 is not served): DEFAULT hands on to ExoPlayer 2's default selector.
package androidx.media3.exoplayer.mediacodec;

import java.util.ArrayList;
import java.util.List;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = (mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
        List<MediaCodecInfo> infos = new ArrayList<>();
        try {
            for (com.google.android.exoplayer2.mediacodec.MediaCodecInfo exo : com.google.android.exoplayer2.mediacodec.MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)) {
                infos.add(new MediaCodecInfo(exo));
            }
        } catch (com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException e) {
            throw new MediaCodecUtil.DecoderQueryException(e);
        }
        return infos;
    };

    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException;
}
