package app.rx.disposables;

import reactive.Disposable;

import app.functional.Cancellable;

import errors.Errors;

import hooks.ErrorHooks;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The wrapped Cancellable is the state: null means disposed. A null constructor argument therefore
 * gives an already-disposed subscription.
 */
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
        // The plain read skips the atomic write when already disposed. getAndSet lets only one
        // racing caller receive the Cancellable, so cancel runs at most once.
        if (get() != null) {
            Cancellable act = getAndSet(null);
            if (act != null) {
                try {
                    act.cancel();
                } catch (Exception ex) {
                    Errors.throwIfFatal(ex);
                    ErrorHooks.onError(ex);
                }
            }
        }
    }
}
