/*
 * Defines per-stream callbacks, keyed by stream id, for incoming data, request headers, response
 * headers and resets, plus a shared NO_OP_LISTENER that accepts everything.
 */
package app.http2;

import java.util.List;

import net.valroza.BufferSource;

public interface StreamListener {
    boolean onData(int id, BufferSource source, int byteCount, boolean inFinished);

    boolean onRequestHeaders(int id, List requestHeaders);

    boolean onHeaders(int id, List responseHeaders, boolean outFinished);

    void onReset(int id, ErrorCode errorCode);

    /**
     * Holds only the private no-op implementation; its single INSTANCE is exposed as COMPANION.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        private static final class NoOpListener implements StreamListener {
            @Override
            public boolean onData(int streamId, BufferSource source, int byteCount, boolean inFinished) {
                // Skipping byteCount bytes consumes the data from the source instead of leaving it
                // unread.
                source.skip(byteCount);
                return true;
            }

            @Override
            public boolean onRequestHeaders(int streamId, List requestHeaders) {
                return true;
            }

            @Override
            public boolean onHeaders(int streamId, List responseHeaders, boolean outFinished) {
                return true;
            }

            @Override
            public void onReset(int streamId, ErrorCode errorCode) {
            }
        }
    }

    Companion COMPANION = Companion.INSTANCE;
    StreamListener NO_OP_LISTENER = new Companion.NoOpListener();
}
