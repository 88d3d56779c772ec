/*
 * Runs one package load at a time and reports its progress to a PackageView. loadPackage cancels
 * any earlier load, asks the repository for an observable built from the caller's flags, passes it
 * through the RxUtils transformer and subscribes a fresh Subscriber. That Subscriber shows loading
 * on start, hands each result to onPackageLoaded, and clears loading on completion or on error.
 * onDestroy cancels the load and drops the view and the repository, so later calls do nothing.
 */
package app.presenter;

import app.util.RxUtils;

import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;

import app.packages.PackageRepository;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

public class PackagePresenterImpl implements PackagePresenter {

    private PackageView view;
    private PackageRepository loader;
    private Subscription subscription;

    public PackagePresenterImpl(PackageView view) {
        this.view = view;
        this.loader = new PackageRepository();
    }

    @Override
    public void loadPackage(Package pkg, String referrer, boolean needsNpvrSettings, boolean skipSimilarProducts) {
        // The loader is null only after onDestroy, so a load requested after destroy is silently
        // ignored.
        if (loader != null) {
            // The earlier subscription is cancelled before it is replaced, so an older request
            // cannot deliver results after a newer one has started.
            RxUtils.unsubscribeQuietly(subscription);
            subscription = loader.observeSubscription(pkg, referrer, needsNpvrSettings, skipSimilarProducts, false, Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(createObserver());
        }
    }

    /**
     * Only ApiException reaches the view as an error; every error clears the loading state.
     */
    private void handleError(Throwable e) {
        if (e instanceof ApiException) {
            if (view != null) {
                view.onLoading(false);
                view.onError((ApiException) e);
            }
        } else {
            if (view != null) {
                view.onLoading(false);
            }
            try {
                throw e;
            } catch (Throwable fatal) {
                e.getMessage();
            }
        }
    }

    /**
     * The Subscriber is raw, so onNext casts each item to SubscriptionResult; any other emitted
     * type ends in a ClassCastException.
     */
    private Subscriber createObserver() {
        return new Subscriber() {

            @Override
            public void onStart() {
                super.onStart();
                // The view is null after onDestroy, and each callback checks for that before
                // touching it.
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void onNext(Object object) {
                handleResult((PackageRepository.SubscriptionResult) object);
            }

            public void handleResult(PackageRepository.SubscriptionResult result) {
                if (view != null) {
                    view.onPackageLoaded(result);
                }
            }

            @Override
            public void onCompleted() {
                // Loading is cleared only here and on error, not after each onNext, so it stays
                // shown while results keep arriving.
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                handleError(t);
            }
        };
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeQuietly(subscription);
        view = null;
        loader = null;
    }
}
