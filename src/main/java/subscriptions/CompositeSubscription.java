package subscriptions;

import rx.Subscription;

import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that can contain multiple other {@link Subscription}s and for which all those subscriptions can be
 * unsubscribed with a single call to {@link #unsubscribe()}.
 */
public final class CompositeSubscription implements Subscription {
    private volatile boolean unsubscribed;
    private Set subscriptions ;

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the {@code CompositeSubscription} is not yet
     * unsubscribed.
     * If it is, just unsubscribe the subscription immediately.
     *
     * @param subscription
     *            the {@link Subscription} to add
     */
    public void add(final Subscription subscription) {
        // A subscription that is already unsubscribed is ignored and never stored.
        if (subscription.isUnsubscribed()) {
            return;
        }
        // The volatile read skips the lock once this composite is unsubscribed. The check is
        // repeated under the lock so an add that races with unsubscribe() cannot be stored after
        // the set has been taken.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet(4);
                    }
                    subscriptions.add(subscription);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        subscription.unsubscribe();
    }

    /**
     * Removing a member also unsubscribes it, but only if it was actually in the set. Once this
     * composite is unsubscribed, remove does nothing.
     */
    public void remove(final Subscription d) {
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                unsubscribe = subscriptions.remove(d);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
                d.unsubscribe();
            }
        }
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove them from
     * the {@code CompositeSubscription} so that the {@code CompositeSubscription} is empty and in an unusable state.
     */
    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        Set subscriptions;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // The flag is set and the set is detached in one locked step, so exactly one caller
            // receives the members to unsubscribe.
            unsubscribed = true;
            subscriptions = this.subscriptions;
            this.subscriptions = null;
        }
        // we will only get here once
        unsubscribeAll(subscriptions);
    }

    /**
     * Every member is unsubscribed even if some of them throw. The failures are collected and
     * handed to Exceptions.throwIfAny once the loop has finished.
     */
    private static void unsubscribeAll(final Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (final Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }
}
