/*
 * Holds one replaceable Disposable and seals it by storing DisposedSentinel.INSTANCE.
 * setIfNotDisposed swaps in a value without touching the old one, while replaceAndDispose also
 * disposes the value it replaced; both retry their compare-and-set until no other thread
 * interferes. Once sealed, any value offered is disposed at once and false is returned.
 */
package app.rx.disposables;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableHolder extends AtomicReference<Disposable> implements Disposable {


    public DisposableHolder() {

    }

    public DisposableHolder(Disposable value) {
        lazySet(value);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposedSentinel.INSTANCE;
    }

    public boolean setIfNotDisposed(Disposable value) {
        Disposable act;
        for (; ; ) {
            act = get();
            if (act == DisposedSentinel.INSTANCE) {
                if (value != null) {
                    value.dispose();
                }
                return false;
            }

            if (compareAndSet(act, value)) {
                return true;
            }
        }
    }

    public boolean replaceAndDispose(Disposable newValue) {
        Disposable act;
        for (; ; ) {
            act = get();
            if (act == DisposedSentinel.INSTANCE) {
                if (newValue != null) {
                    newValue.dispose();
                }
                return false;
            }

            if (compareAndSet(act, newValue)) {
                if (act != null) {
                    act.dispose();
                }
                return true;
            }
        }
    }

    @Override
    public void dispose() {
        if (get() != DisposedSentinel.INSTANCE) {
            // getAndSet hands the previous value to one caller only, so it is disposed once even
            // under concurrent dispose calls.
            Disposable act = getAndSet(DisposedSentinel.INSTANCE);
            if (act != null && act != DisposedSentinel.INSTANCE) {
                act.dispose();
            }
        }
    }
}
