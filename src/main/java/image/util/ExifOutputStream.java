package image.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * Writes multi-byte integers in the current byte order, sending every byte straight to the wrapped
 * stream.
 */
class ExifOutputStream extends FilterOutputStream {
    final OutputStream outputStream;
    private ByteOrder byteOrder;

    ExifOutputStream(OutputStream outputStream, ByteOrder byteOrder) {
        super(outputStream);
        this.outputStream = outputStream;
        this.byteOrder = byteOrder;
    }


    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public void writeByte(int i) throws IOException {
        outputStream.write(i);
    }

    public void writeInt(int i) throws IOException {
        ByteOrder byteOrder2 = this.byteOrder;
        // A null byte order writes nothing at all.
        if (byteOrder2 == ByteOrder.LITTLE_ENDIAN) {
            outputStream.write((i >>> 0) & 255);
            // For example, 0x12345678 goes out as 78 56 34 12 in little endian and 12 34 56 78 in
            // big endian.
            outputStream.write((i >>> 8) & 255);
            outputStream.write((i >>> 16) & 255);
            outputStream.write((i >>> 24) & 255);
        } else if (byteOrder2 == ByteOrder.BIG_ENDIAN) {
            outputStream.write((i >>> 24) & 255);
            outputStream.write((i >>> 16) & 255);
            outputStream.write((i >>> 8) & 255);
            outputStream.write((i >>> 0) & 255);
        }
    }

    public void writeShort(short s) throws IOException {
        ByteOrder byteOrder2 = this.byteOrder;
        if (byteOrder2 == ByteOrder.LITTLE_ENDIAN) {
            outputStream.write((s >>> 0) & 255);
            outputStream.write((s >>> 8) & 255);
        } else if (byteOrder2 == ByteOrder.BIG_ENDIAN) {
            outputStream.write((s >>> 8) & 255);
            outputStream.write((s >>> 0) & 255);
        }
    }

    public void writeUnsignedShort(int i) throws IOException {
        // Keeps only the low 16 bits, so 65535 is written as FF FF.
        writeShort((short) i);
    }

    public void writeLong(long j) throws IOException {
        // Only the low 32 bits are written; the high half is dropped.
        writeInt((int) j);
    }

    @Override
    public void write(byte[] bArr) throws IOException {
        outputStream.write(bArr);
    }

    @Override
    public void write(byte[] bArr, int i, int i2) throws IOException {
        outputStream.write(bArr, i, i2);
    }
}
