/*
 * Produces its output by waiting for an input future, applying an asynchronous Function to the
 * input's value, and completing with the outcome of the future that function returns. run carries
 * out the chain on whatever thread executes it. It blocks for the input, stores the function's
 * future in pendingFuture, and attaches a listener that copies that future's result, failure or
 * cancellation into this one. cancel, run and the get methods coordinate through resultQueue,
 * which hands cancel's interrupt flag to run, and doneLatch, which opens when run finishes.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

import executors.ExecutorProvider;

import validation.Checks;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TransformingFuture<I, O> extends FutureChain<O> implements Runnable {

    private Function<I, O> function;
    /**
     * Capacity 1 is enough because super.cancel succeeds at most once, so at most one flag is ever
     * put and the put never waits.
     */
    private final BlockingQueue<Boolean> resultQueue = new LinkedBlockingQueue<>(1);
    /**
     * Volatile because run and its listener write it while cancel and get read it on other
     * threads.
     */
    volatile ListenableFuture<? extends O> pendingFuture;
    /**
     * Counted down in run's finally on every exit path, so get can wait until the output future
     * exists or this future is settled.
     */
    private final CountDownLatch doneLatch = new CountDownLatch(1);
    private ListenableFuture<? extends I> inputFuture;

    TransformingFuture(Function<I, O> function, ListenableFuture<? extends I> inputFuture) {
        this.function = (Function<I, O>) Checks.checkNotNull(function);
        this.inputFuture = (ListenableFuture<? extends I>) Checks.checkNotNull(inputFuture);
    }

    /**
     * Accepts null because run clears inputFuture and pendingFuture.
     */
    private void cancelQuietly(Future<?> f, boolean mayInterruptIfRunning) {
        if (f != null) f.cancel(mayInterruptIfRunning);
    }

    /**
     * Retries the put after interrupts and restores the interrupt status afterwards, so a cancel
     * from an interrupted thread still records its flag.
     */
    private void putUninterruptibly(BlockingQueue<Boolean> queue, Object o) {
        boolean wasInterupted = false;
        try {
            while (true) {
                try {
                    // Only Boolean.TRUE is stored as true; any other object is stored as false.
                    queue.put(o == Boolean.TRUE);
                    break;
                } catch (InterruptedException e) {
                    wasInterupted = true;
                }
            }
        } finally {
            if (wasInterupted) Thread.currentThread().interrupt();
        }
    }

    private Boolean takeUninterruptibly(BlockingQueue<Boolean> queue) {
        boolean wasInterupted = false;
        try {
            while (true) {
                try {
                    // Waits until cancel has stored its flag. run calls this only after seeing
                    // isCancelled, and cancel stores the flag right after super.cancel succeeds.
                    return queue.take();
                } catch (InterruptedException e) {
                    wasInterupted = true;
                }
            }
        } finally {
            if (wasInterupted) Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (super.cancel(mayInterruptIfRunning)) {
            // Record the flag so run() can cancel an output future created after this point.
            putUninterruptibly(resultQueue, mayInterruptIfRunning ? Boolean.TRUE : Boolean.FALSE);

            // Cancel the input and pending futures; pendingFuture may still be null here,
            // in which case run() cancels it using the flag from resultQueue.
            cancelQuietly(inputFuture, mayInterruptIfRunning);
            cancelQuietly(pendingFuture, mayInterruptIfRunning);
            return true;
        }
        return false;
    }

    @Override
    public O get() throws InterruptedException, ExecutionException {
        // Waiting on the input first lets an input failure surface at once as that future's
        // ExecutionException; inputFuture is already null once run has finished.
        if (!isDone()) {
            Future<? extends I> localInputFuture = inputFuture;
            if (localInputFuture != null) localInputFuture.get();
            // Ensures run has either stored pendingFuture or settled this future before
            // pendingFuture is read.
            doneLatch.await();
            Future<? extends O> localPendingFuture = pendingFuture;
            if (localPendingFuture != null) localPendingFuture.get();
        }
        return super.get();
    }

    @Override
    public O get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (!isDone()) {
            // Every wait draws on one nanosecond budget. For example, 2 seconds becomes
            // 2,000,000,000 ns, and if the input takes 0.5 s, 1,500,000,000 ns remain for the
            // latch and the output future.
            if (unit != TimeUnit.NANOSECONDS) {
                timeout = TimeUnit.NANOSECONDS.convert(timeout, unit);
                unit = TimeUnit.NANOSECONDS;
            }
            Future<? extends I> localInputFuture = inputFuture;
            if (localInputFuture != null) {
                long beforeGet = System.nanoTime();
                localInputFuture.get(timeout, unit);
                // Math.max stops an odd clock reading from enlarging the remaining budget.
                timeout -= Math.max(0, System.nanoTime() - beforeGet);
            }
            long beforeDoneLatch = System.nanoTime();
            // With a budget of zero or less, await returns false at once unless run has already
            // finished.
            if (!doneLatch.await(timeout, unit)) {
                throw new TimeoutException();
            }
            timeout -= Math.max(0, System.nanoTime() - beforeDoneLatch);
            Future<? extends O> localPendingFuture;
            localPendingFuture = pendingFuture;
            if (localPendingFuture != null) localPendingFuture.get(timeout, unit);
        }
        return super.get(timeout, unit);
    }


    @Override
    public void run() {
        try {
            I sourceResult;
            try {
                // A cancelled input cancels this future without interrupting; a failed input fails
                // it with the input's cause, and the function is never called.
                sourceResult = FutureUtils.getUninterruptibly(inputFuture);
            } catch (CancellationException e) {
                cancel(false);
                return;
            } catch (ExecutionException e) {
                setException(e.getCause());
                return;
            }

            final ListenableFuture<? extends O> outputFuture;
            outputFuture = function.apply(sourceResult);
            // Published before the isCancelled check, so a concurrent cancel either finds it and
            // cancels it, or run sees the cancellation and cancels it with the queued flag.
            pendingFuture = outputFuture;

            if (isCancelled()) { // possible that this was cancelled when outputFuture was created
                outputFuture.cancel(takeUninterruptibly(resultQueue));
                pendingFuture = null;
                return;
            }


            // Adds a listener to outputFuture that will propagate the status of its completion ASAP.
            outputFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        O result;
                        try {
                            // The listener runs after outputFuture has completed, so this read
                            // does not block; a cancellation becomes cancel(false), and a failure
                            // is unwrapped to its cause.
                            result = FutureUtils.getUninterruptibly(outputFuture);
                        } catch (CancellationException e) {
                            cancel(false);
                            return;
                        } catch (ExecutionException e) {
                            setException(e.getCause());
                            return;
                        }
                        setResult(result);
                    } finally {
                        // Cleared on every outcome so that later get calls skip waiting on the
                        // output future.
                        pendingFuture = null;
                    }
                }
            }, ExecutorProvider.executor());
        } catch (UndeclaredThrowableException e) {
            // Set the cause of the exception as this future's exception
            setException(e.getCause());
        } catch (final Exception e) {
            // Any exception or error thrown by the function itself, rather than returned as a
            // failed future, fails this future.
            setException(e);
        } catch (final Error e) {
            setException(e);
        } finally {
            // Release the function and input once done
            function = null;
            inputFuture = null;
            // Opens the latch only after inputFuture has been cleared, so woken get callers skip
            // the input wait and find pendingFuture already stored or this future already settled.
            doneLatch.countDown();
        }
    }
}
