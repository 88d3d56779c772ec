/*
 * An asynchronous step for FutureChain.transform: maps an input to a future of the output.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface Function<I, O> {
    ListenableFuture<O> apply(I token);
}
