package subscriptions;

import app.rx.Disposable;

import app.rx.disposables.DisposableHolder;

public final class SubscriptionHolder implements Disposable {
    final DisposableHolder composite = new DisposableHolder();

    @Override
    public boolean isUnsubscribed() {
        return composite.isUnsubscribed();
    }

    /**
     * Null is rejected here. Any other subscription is passed straight to
     * composite.replaceAndDispose.
     */
    public void add(Disposable subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        composite.replaceAndDispose(subscription);
    }

    @Override
    public void unsubscribe() {
        composite.unsubscribe();
    }
}
