// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecSelector (media3 is not served): by default hands on to ExoPlayer 2's default selector.
package androidx.media3.exoplayer.mediacodec;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

public interface MediaCodecSelector {
    default List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return com.google.android.exoplayer2.mediacodec.MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
