/*
 * Turns an asynchronous source into a single blocking result: get subscribes to the source's
 * blocking form and waits until it completes or fails. The last value seen is returned, or null if
 * none arrived, and a reported error is rethrown instead.
 */
package app.sync;

import reactive.ConfigBase;
import reactive.Observer;

import reactiveerrors.Errors;

import reactivehelpers.Subscriptions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingGetter {
    static final Object PENDING = new Object();
    static final Object EMPTY_MARKER = new Object();
    static final Object ERROR_MARKER = new Object();
    private final ConfigBase source;

    private BlockingGetter(ConfigBase source) {
        this.source = source;
    }

    private Object awaitValue(ConfigBase configBase) {
        // The atomic holders carry the value and the error from the emitting thread to the waiting
        // one.
        final AtomicReference value = new AtomicReference();
        final AtomicReference error = new AtomicReference();
        final CountDownLatch latch = new CountDownLatch(1);
        Subscriptions.awaitForComplete(latch, configBase.subscribeWith(new Observer() {
            @Override
            public void onComplete() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                latch.countDown();
            }

            @Override
            public void onNext(Object object) {
                // Each value overwrites the previous one, so only the last survives.
                value.set(object);
            }
        }));
        // An error takes priority over any value already received.
        if (error.get() != null) {
            Errors.rethrow((Throwable) error.get());
        }
        return value.get();
    }

    public static BlockingGetter create(ConfigBase configBase) {
        return new BlockingGetter(configBase);
    }

    public Object get() {
        return awaitValue(source.toBlockingSource());
    }

}
