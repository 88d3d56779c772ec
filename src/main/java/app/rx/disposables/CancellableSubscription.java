/*
 * Adapts a Cancellable to the Disposable interface; the reference itself is the only state, and
 * null means disposed. dispose swaps in null atomically, so among racing callers only one receives
 * the Cancellable and cancels it.
 */
package app.rx.disposables;

import io.reactivex.disposables.Disposable;

import app.functional.Cancellable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class CancellableSubscription extends AtomicReference<Cancellable> implements Disposable {


    public CancellableSubscription(Cancellable value) {
        super(value);
    }


    @Override
    public boolean isDisposed() {
        return get() == null;
    }

    @Override
    public void dispose() {
        if (get() != null) {
            Cancellable act = getAndSet(null);
            if (act != null) {
                try {
                    act.cancel();
                } catch (Exception ex) {
                    // Fatal errors are rethrown; any other error goes to RxJavaPlugins.onError
                    // instead of the caller.
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }
            }
        }
    }
}
