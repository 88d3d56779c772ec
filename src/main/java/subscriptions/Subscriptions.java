/*
 * Static factory for subscriptions: create and createEmpty delegate to ActionSubscription, while
 * getUnsubscribed hands out one shared instance that always reports unsubscribed and whose
 * unsubscribe does nothing.
 */
package subscriptions;

import rx.Subscription;

import app.functional.Action;

public abstract class Subscriptions {

    /**
     * A single instance is enough because it has no state.
     */
    private static final UnsubscribedSubscription UNSUBSCRIBED = new UnsubscribedSubscription();

    /** Represents an unsubscribed subscription. */
    static final class UnsubscribedSubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
        }

    }

    public static Subscription create (Action action) {
        return ActionSubscription.create(action);
    }
    public static Subscription createEmpty() {
        return ActionSubscription.createEmpty();
    }

    public static Subscription getUnsubscribed() {
        return UNSUBSCRIBED;
    }

}
