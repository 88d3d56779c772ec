package stubs.hls;

import java.io.ByteArrayOutputStream;

/**
 * A helper of the stand-ins' HLS streams (stubs.videoapi.VideoApiServer, stubs.tvbackend.TvBackend):
 * a media segment as MPEG-TS that holds no pictures or sound but carries its start time. It is
 * three 188-byte packets: the PAT, the PMT of one AAC (ADTS) stream, and that stream's one PES,
 * empty, whose PTS is the segment's start. The player takes its first timestamp from that PTS, so
 * the WebVTT segments beside it are placed on the same clock and their cues show at their times.
 */
public final class TsSegment {

    private static final int PMT_PID = 0x1000;
    private static final int AUDIO_PID = 0x100;

    private TsSegment() {
    }

    /** A segment starting at startUs (as 90 kHz ticks, modulo 2^33). */
    public static byte[] segment(long startUs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PAT: program 1 at PMT_PID
        out.writeBytes(section(0, 0x00, 0x00, 0x01, 0xc1, 0, 0, 0x00, 0x01, 0xe0 | PMT_PID >> 8, PMT_PID & 0xff));
        // PMT: program 1, PCR and its one stream (type 0x0f, AAC in ADTS) on AUDIO_PID
        out.writeBytes(section(PMT_PID, 0x02, 0x00, 0x01, 0xc1, 0, 0, 0xe0 | AUDIO_PID >> 8, AUDIO_PID & 0xff, 0xf0, 0,
                0x0f, 0xe0 | AUDIO_PID >> 8, AUDIO_PID & 0xff, 0xf0, 0));
        long pts = startUs * 9 / 100 & ((1L << 33) - 1);
        byte[] pes = bytes(0, 0, 1, 0xc0, 0, 8, 0x80, 0x80, 5,
                (int) (0x21 | pts >> 29 & 0x0e), (int) (pts >> 22), (int) (pts >> 14 | 1), (int) (pts >> 7), (int) (pts << 1 | 1));
        // the PES packet, after an adaptation field that stuffs it to the packet's length
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xff);
        System.arraycopy(bytes(0x47, 0x40 | AUDIO_PID >> 8, AUDIO_PID & 0xff, 0x30, 183 - pes.length, 0), 0, packet, 0, 6);
        System.arraycopy(pes, 0, packet, 188 - pes.length, pes.length);
        out.writeBytes(packet);
        return out.toByteArray();
    }

    /** A packet holding one PSI section of the table: its header, the given body and its CRC-32. */
    private static byte[] section(int pid, int table, int... body) {
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xff);
        int length = body.length + 4;
        byte[] head = bytes(0x47, 0x40 | pid >> 8, pid & 0xff, 0x10, 0, table, 0xb0 | length >> 8, length & 0xff);
        System.arraycopy(head, 0, packet, 0, head.length);
        System.arraycopy(bytes(body), 0, packet, head.length, body.length);
        int crc = -1;
        for (int i = 5; i < head.length + body.length; i++) {
            crc ^= (packet[i] & 0xff) << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) packet[head.length + body.length + i] = (byte) (crc >> 24 - 8 * i);
        return packet;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }
}
