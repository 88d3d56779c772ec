/*
 * Returns a captured image's JPEG bytes. If the constructor found no IncorrectJpegMetadataQuirk,
 * it copies the first entry's ByteBuffer whole; otherwise the quirk's e builds the bytes from the
 * proxy.
 */
package camera.quirk;

import C.F0_2;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.core.n_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JpegMetadataFixer
{
    public JpegMetadataFixer(F0_2 quirks)
    {
        quirk = (IncorrectJpegMetadataQuirk)quirks.b(
                IncorrectJpegMetadataQuirk.class);
    }
    public byte[] getJpegBytes(n_2 imageProxy) 
    {
        if (quirk == null) 
        {
            final ByteBuffer buffer = imageProxy.m()[0].b();
            // The array is sized by capacity rather than remaining, and the rewind below moves the
            // position to 0 first, so the copy starts at the buffer's first byte.
            final byte[] data = new byte[buffer.capacity()];
            ((Buffer) buffer).rewind();
            buffer.get(data);
            return data;
        }
        return quirk.e(imageProxy);
    }
    private final IncorrectJpegMetadataQuirk quirk;
}
