/*
 * Declares receive-side channel operations: cancel with an exception, poll, receive, receiveOrNull
 * and iteration.
 */
package channel;

import java.util.concurrent.CancellationException;

public interface ReceiveChannel {
    void cancel(CancellationException cancellationException);

    Object poll();

    Object receive(O6.d_2 continuation);

    ChannelIterator iterator();

    Object receiveOrNull(O6.d_2 continuation);
}
