package playerext;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

/**
 * The decoder choice of the engine's renderers: the platform's default decoders, for content and
 * ads alike.
 */
public class DefaultDecoderSelector implements MediaCodecSelector {
}
