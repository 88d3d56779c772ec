// Stand-in for androidx.media3.exoplayer.DefaultRenderersFactory (media3 is not served): ExoPlayer 2's DefaultRenderersFactory.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public class DefaultRenderersFactory extends com.google.android.exoplayer2.DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
        super(context);
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        super.setMediaCodecSelector(mediaCodecSelector::getDecoderInfos);
        return this;
    }
}
