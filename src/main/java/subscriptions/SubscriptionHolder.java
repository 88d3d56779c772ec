/*
 * Holds one current subscription inside an RxJava SequentialSubscription. Each add replaces the
 * held one, and unsubscribing the holder unsubscribes whatever it currently holds.
 */
package subscriptions;

import rx.Subscription;

import rx.internal.subscriptions.SequentialSubscription;

public final class SubscriptionHolder implements Subscription {
    final SequentialSubscription composite = new SequentialSubscription();

    @Override
    public boolean isUnsubscribed() {
        return composite.isUnsubscribed();
    }

    /**
     * Null is rejected here. Any other subscription is passed straight to
     * composite.update.
     */
    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // update unsubscribes the subscription it replaces, or the new one if the holder is
        // already unsubscribed.
        composite.update(subscription);
    }

    @Override
    public void unsubscribe() {
        composite.unsubscribe();
    }
}
