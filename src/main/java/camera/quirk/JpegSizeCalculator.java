package camera.quirk;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

/**
 * Returns the JPEG length, trimming trailing bytes when the large-JPEG quirk applies.
 */
public class JpegSizeCalculator
{
    public JpegSizeCalculator()
    {
        this.quirk = (LargeJpegImageQuirk)androidx.camera.core.internal.compat.quirk.a_2.b(LargeJpegImageQuirk.class);
    }

    public int getJpegSize(byte[] bytes)
    {
        // With no quirk, or when the quirk does not apply to these bytes, the full array length is
        // the size.
        if (this.quirk == null || !this.quirk.f(bytes))
        {
            return bytes.length;
        }

        int jpegEndOffset = findJpegEndOffset(bytes);

        // If no EOI marker is found after the SOS segment, the array is used untrimmed.
        if (jpegEndOffset == JPEG_END_OFFSET_NO_SEGMENT)
        {
            return bytes.length;
        }

        return jpegEndOffset;
    }

    public static final int JPEG_END_OFFSET_NO_SEGMENT = -1;

    /* Take the input data of the JPEG file, traverse the segments and get the end offset of the
     * EOI marker that follows the SOS segment, which is the size, or -1 if it can't be found.
     * overall structure: [SOI] [APP0] [APP0 segment data] [SOS][image data] [EOI]
     */
    public static int findJpegEndOffset(byte[] jpegData)
    {
        // Each segment must start with 0xFF.
        final byte GENERAL_SEGMENT_HEADER_FIRST_BYTE = -1; // 0b11111111 = 2^8 - 1
        // Segments start after the 2-byte SOI marker; also the offset of a segment's size field.
        final byte GENERAL_SEGMENT_HEADER_SOI_OFFSET = 2;
        // Offset of the marker byte that follows 0xFF.
        final byte GENERAL_SEGMENT_HEADER_EOI_OFFSET = 1;
        // The loop needs a full header: 0xFF, the marker byte and the 2-byte size.
        final byte GENERAL_SEGMENT_HEADER_SIZE = 4; // Basic segment header includes size info
        final byte HEADER_OF_SOS_BYTE = (byte)0xDA;
        final byte HEADER_OF_EOI_BYTE = (byte)0xD9;

        int segmentOffset = GENERAL_SEGMENT_HEADER_SOI_OFFSET;

        while (segmentOffset + GENERAL_SEGMENT_HEADER_SIZE <= jpegData.length)
        {
            // Other segment type should start with 0xFF as well. So if any of the first byte is not
            // 0xFF, the process might not be trustable (might parse non segment header as segment
            // header), and will return -1.
            if (jpegData[segmentOffset] != GENERAL_SEGMENT_HEADER_FIRST_BYTE)
            {
                break;
            }

            // Big-endian 16-bit size at offset+2 and offset+3. It counts the size field but not
            // the 2 marker bytes, hence the +2 below. Example: FF E0 00 10 gives 16, and the next
            // segment starts 18 bytes later.
            int size = (jpegData[segmentOffset + GENERAL_SEGMENT_HEADER_SOI_OFFSET] & 0xFF) << 8;
            size |= (jpegData[segmentOffset + GENERAL_SEGMENT_HEADER_EOI_OFFSET + 2] & 0xFF);

            if (jpegData[segmentOffset] == GENERAL_SEGMENT_HEADER_FIRST_BYTE &&
                    jpegData[segmentOffset + GENERAL_SEGMENT_HEADER_EOI_OFFSET] == HEADER_OF_SOS_BYTE)
            {
                // Scanning starts at the SOS size field, so the entropy-coded data is covered.
                segmentOffset += 2;

                // Scan forward from the SOS segment's size field for the EOI marker (0xFF 0xD9);
                // the end offset includes the marker.
                while (segmentOffset + 2 <= jpegData.length)
                {
                    if (jpegData[segmentOffset] == GENERAL_SEGMENT_HEADER_FIRST_BYTE &&
                            jpegData[segmentOffset + 1] == HEADER_OF_EOI_BYTE)
                    {
                        // Returned past the marker: 0xFF at index 100 and 0xD9 at 101 give 102.
                        return segmentOffset + 2;
                    }

                    segmentOffset++;
                }
            }

            segmentOffset += (size + 2);
        }

        return JPEG_END_OFFSET_NO_SEGMENT;
    }

    private final LargeJpegImageQuirk quirk;
}
