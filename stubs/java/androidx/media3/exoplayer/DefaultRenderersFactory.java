// Stand-in for androidx.media3.exoplayer.DefaultRenderersFactory (media3 is not served): ExoPlayer 2's DefaultRenderersFactory.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ExoPlayer 2's factory, so it is that type and not a media3 RenderersFactory.
 */
public class DefaultRenderersFactory extends com.google.android.exoplayer2.DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
        super(context);
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        super.setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
            List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> infos = new ArrayList<>();
            try {
                for (MediaCodecInfo info : mediaCodecSelector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)) {
                    infos.add(info.exo);
                }
            } catch (MediaCodecUtil.DecoderQueryException e) {
                throw e.exo;
            }
            return infos;
        });
        return this;
    }
}
