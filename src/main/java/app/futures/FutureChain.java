/*
 * Wraps a Guava ListenableFuture so that futures can be chained with transform. A FutureChain
 * either forwards every call to a future it is given, or, through the no-argument constructor used
 * by subclasses, owns a future built by CallbackToFutureAdapter. In that second form it keeps the
 * completer so that setResult and setException can finish the future later. Those two methods have
 * an effect only in the second form.
 */
package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import validation.Checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureChain<V> implements ListenableFuture<V> {

    /**
     * Set once by attachCompleter during construction. It stays null for wrapping instances, which
     * makes setResult and setException return false.
     */
    CallbackToFutureAdapter.Completer<V> completer;

    private final ListenableFuture<V> delegate;

    FutureChain(ListenableFuture<V> delegate) {
        this.delegate = (ListenableFuture<V>) Checks.checkNotNull(delegate);
    }

    public static <V> FutureChain<V> from(ListenableFuture<V> future) {
        // Returns the argument itself when it is already a FutureChain, avoiding a second layer of
        // wrapping.
        return future instanceof FutureChain ? (FutureChain<V>) future : new FutureChain<>(future);
    }

    FutureChain() {
        // CallbackToFutureAdapter calls attachCompleter synchronously inside getFuture, so
        // completer is set before this constructor returns; the returned string only labels the
        // future in its toString.
        delegate = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<V>() {
            @Override
            public Object attachCompleter(CallbackToFutureAdapter.Completer<V> completer) {
                Checks.checkState(FutureChain.this.completer == null, "The result can only set once!");
                FutureChain.this.completer = completer;
                return "FutureChain[" + FutureChain.this + "]";
            }
        });
    }


    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    boolean setResult(V result) {
        CallbackToFutureAdapter.Completer<V> c = completer;
        // False when there is no completer, or when the future was already completed or cancelled.
        return (c != null) && c.set(result);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    boolean setException(Throwable t) {
        CallbackToFutureAdapter.Completer<V> c = completer;
        return (c != null) && c.setException(t);
    }

    /**
     * Returns a new {@code FutureChain} whose result is asynchronously derived from the
     * result of this future. If this input future fails, the returned {@code
     * FutureChain} fails with the same exception (and the function is not invoked).
     */
    public final <T> FutureChain<T> transform(Function<? super V, T> function, Executor executor) {
        return (FutureChain<T>) FutureUtils.transformAsync(this, function, executor);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
