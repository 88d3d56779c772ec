/*
 * Wraps an Action in a subscription that runs it at most once, on unsubscribe. The shared
 * emptyAction sentinel in the atomic reference marks the unsubscribed state. A subscription
 * created without an action holds null, so it reports subscribed until unsubscribe swaps in the
 * sentinel without running anything.
 */
package subscriptions;

import rx.Subscription;

import app.functional.Action;

import java.util.concurrent.atomic.AtomicReference;

/** Helper to construct a {@link Subscription} with an {@link Action}. */
public final class ActionSubscription implements Subscription {
    final AtomicReference<Action> action;
    static final Action emptyAction = new Action() {
        @Override
        public void call() {
        }
    };

    public ActionSubscription() {
        action = new AtomicReference<>();
    }


    private ActionSubscription(final Action action) {
        this.action = new AtomicReference<>(action);
    }

    /** @return a new subscription without an action. */
    public static ActionSubscription createEmpty() {
        return new ActionSubscription();
    }

    public static ActionSubscription create(Action  action)
    {
        return new ActionSubscription(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return action.get() == emptyAction;
    }

    @Override
    public void unsubscribe() {
        Action a = action.get();
        if (a != emptyAction) {
            // getAndSet lets only one caller take the old action, so concurrent unsubscribes run
            // it once; the first read only skips the write when already unsubscribed.
            a = action.getAndSet(emptyAction);
            if (a != null && a != emptyAction) {
                a.call();
            }
        }
    }
}
