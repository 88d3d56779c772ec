package app.observer;

import app.reactive.Observer;

public abstract class Subscribers {

    /**
     * Wraps a subscriber, forwarding all notifications to it.
     * 
     * @param subscriber
     *            the actual subscriber
     * @return the wrapping subscriber
     */
    public static Observer wrap(Observer subscriber) {
        // Each call is forwarded straight to subscriber, with no locking or queueing. Subscriber
        // is also passed to the Observer constructor.
        Observer ws = new Observer(subscriber) {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onNext(Object t) {
                subscriber.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }
        };

        return ws;
    }
}
