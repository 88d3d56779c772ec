/*
 * Observer whose three notification methods go through a SerializedObserver wrapping the same
 * subscriber, so concurrent callers reach it one at a time; the superclass constructor receives
 * the subscriber and the shareSubscriptions flag.
 */
package app.observer;

import app.reactive.Configurable;
import app.reactive.Observer;

public class SerializedSubscriber extends Observer {

    private final Configurable actual;

    public SerializedSubscriber(Observer s) {
        this(s, true);
    }

    public SerializedSubscriber(Observer s, boolean shareSubscriptions) {
        super(s, shareSubscriptions);
        this.actual = new SerializedObserver(s);
    }

    @Override
    public void onCompleted() {
        actual.onCompleted();
    }

    @Override
    public void onNext(Object t) {
        actual.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        actual.onError(e);
    }
}
