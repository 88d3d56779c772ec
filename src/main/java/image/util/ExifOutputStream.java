/*
 * Writes EXIF-style integers to the wrapped stream in a byte order that can be switched between
 * writes. Each write goes directly to outputStream, bypassing FilterOutputStream's own write
 * methods.
 */
package image.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

class ExifOutputStream extends FilterOutputStream {
    final OutputStream outputStream;
    private ByteOrder byteOrder;

    ExifOutputStream(OutputStream outputStream, ByteOrder byteOrder) {
        super(outputStream);
        this.outputStream = outputStream;
        this.byteOrder = byteOrder;
    }


    /**
     * Takes effect for the next multi-byte write; bytes already written keep the old order.
     */
    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public void writeByte(int value) throws IOException {
        outputStream.write(value);
    }

    public void writeInt(int value) throws IOException {
        // For example 0x01020304 is written as 04 03 02 01 in little-endian and as 01 02 03 04 in
        // big-endian; a null order writes nothing.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            outputStream.write((value >>> 0) & 255);
            outputStream.write((value >>> 8) & 255);
            outputStream.write((value >>> 16) & 255);
            outputStream.write((value >>> 24) & 255);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            outputStream.write((value >>> 24) & 255);
            outputStream.write((value >>> 16) & 255);
            outputStream.write((value >>> 8) & 255);
            outputStream.write((value >>> 0) & 255);
        }
    }

    public void writeShort(short s) throws IOException {
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // The short is sign-extended when shifted, and the mask keeps each byte correct: -1
            // writes FF FF.
            outputStream.write((s >>> 0) & 255);
            outputStream.write((s >>> 8) & 255);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            outputStream.write((s >>> 8) & 255);
            outputStream.write((s >>> 0) & 255);
        }
    }

    public void writeUnsignedShort(int value) throws IOException {
        // Keeps the low 16 bits, so 65535 becomes (short) -1 and is written as FF FF.
        writeShort((short) value);
    }

    public void writeLong(long value) throws IOException {
        // Only the low 32 bits are written, as a four-byte int.
        writeInt((int) value);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        outputStream.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        outputStream.write(buffer, offset, length);
    }
}
