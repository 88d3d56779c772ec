/*
 * Serializes notifications to a wrapped Configurable so that at most one thread calls it at a
 * time. A caller that finds a call already in progress appends a notification object to a shared
 * ArrayBuffer and returns. The thread that set emitting delivers its own onNext and then drains
 * that buffer in batches. The terminated flag turns later calls into no-ops once completion, an
 * error or a delivery failure has been seen.
 */
package app.observer;

import app.errors.ErrorCauses;
import app.errors.Errors;
import app.notification.Notifications;
import app.reactive.Configurable;

public class SerializedObserver implements Configurable {

    private final Configurable actual;

    /**
     * Guarded by this; true while one thread owns delivery to actual.
     */
    private boolean emitting;
    /**
     * Volatile so the unlocked fast-path checks see a termination set by another thread; each
     * check is repeated under the lock.
     */
    private volatile boolean terminated;

    private ArrayBuffer queue;

    public SerializedObserver(Configurable c) {
        this.actual = c;
    }

    @Override
    public void onCompleted() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Set before queuing, so calls arriving after this one are dropped even while the
            // completion itself still waits in the queue.
            terminated = true;
            if (emitting) {
                ArrayBuffer b = queue;
                if (b == null) {
                    b = new ArrayBuffer();
                    queue = b;
                }
                b.add(Notifications.completed());
                return;
            }
            emitting = true;
        }
        actual.onCompleted();
    }

    @Override
    public void onNext(Object t) {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (emitting) {
                ArrayBuffer b = queue;
                if (b == null) {
                    b = new ArrayBuffer();
                    queue = b;
                }
                b.add(Notifications.next(t));
                return;
            }
            emitting = true;
        }
        try {
            actual.onNext(t);
        } catch (Throwable e) {
            // A failure in actual.onNext ends the stream; the error is passed to
            // Errors.reportError with the failing value, and nothing queued is drained.
            terminated = true;
            Errors.reportError(e, actual, t);
            return;
        }

        // drain the notifications queued while emitting
        for (;;) {
            ArrayBuffer b;
            // Taking the queue under the lock lets other threads queue into a fresh buffer while
            // this batch is delivered unlocked; emitting is cleared only once the queue is found
            // empty, so no queued item is left behind.
            synchronized (this) {
                b = queue;
                if (b == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            // The items array is longer than size, and its unused slots are null, so the first
            // null marks the end of the batch.
            for (Object o : b.items) {
                if (o == null) {
                    break;
                }
                try {
                    // When deliver returns true, draining stops and the observer is marked
                    // terminated.
                    if (Notifications.deliver(actual, o)) {
                        terminated = true;
                        return;
                    }
                } catch (Throwable e) {
                    terminated = true;
                    Errors.throwIfFatal(e);
                    actual.onError(ErrorCauses.withValue(e, t));
                    return;
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Errors.throwIfFatal(e);
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (emitting) {
                ArrayBuffer b = queue;
                if (b == null) {
                    b = new ArrayBuffer();
                    queue = b;
                }
                b.add(Notifications.error(e));
                return;
            }
            emitting = true;
        }
        actual.onError(e);
    }

    static final class ArrayBuffer {
        Object[] items;
        int size;
        public void add(Object o) {
            int s = size;
            Object[] a = items;
            if (a == null) {
                a = new Object[16];
                items = a;
            } else if (s == a.length) {
                // A full array grows by a quarter: 16 slots, then 20, 25 and 31.
                Object[] b = new Object[s + (s >> 2)];
                System.arraycopy(a, 0, b, 0, s);
                a = b;
                items = a;
            }
            a[s] = o;
            size = s + 1;
        }
    }
}
