/*
 * Wraps blocking ApiClient package calls in Observables. Each observe method builds an Observable
 * whose emitter, on subscription, makes one API call. It then either emits a single value and
 * completes, or emits an ApiException built from the response's error type and message. An error
 * type of 0 counts as success, and anything else as failure. The call runs on the subscribing
 * thread unless the caller moves it with a scheduler.
 */
package app.packages;

import rx.Emitter;
import rx.Observable;

import java.io.Serializable;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PackageResponse;
import tv.perception.android.net.PackagesResponse;

public class PackageRepository {
    /**
     * Echo of the flags a subscription change was requested with, emitted on success.
     */
    public static class SubscriptionResult implements Serializable {
        private final boolean refreshPackages;
        private final String source;
        private final boolean upgrade;

        public SubscriptionResult(String source, boolean upgrade, boolean refreshPackages) {
            this.source = source;
            this.upgrade = upgrade;
            this.refreshPackages = refreshPackages;
        }

        public String getSource() {
            return this.source;
        }

        public boolean isUpgrade() {
            return this.upgrade;
        }
    }

    private static void loadAllPackages(Emitter emitter) {
        PackagesResponse allPackages = ApiClient.getAllPackages();
        // Error type 0 means success; the package list is emitted once, followed by completion.
        if (allPackages.getErrorType() == 0) {
            emitter.onNext(allPackages.getPackages());
            emitter.onCompleted();
        } else {
            emitter.onError(new ApiException(allPackages.getErrorType(), allPackages.getError()));
        }
    }

    private static void loadPackage(String id, Emitter emitter) {
        PackageResponse apiResponse = ApiClient.getPackage(id);
        if (apiResponse.getErrorType() == 0) {
            emitter.onNext(apiResponse.getPackage());
            emitter.onCompleted();
        } else {
            emitter.onError(new ApiException(apiResponse.getErrorType(), apiResponse.getError()));
        }
    }

    private static void manageSubscription(Package package_, String source, boolean upgrade, boolean refreshPackages, boolean additionalFlag, Emitter emitter) {
        // Sends the package's id, pricing option, campaign and user price together with the
        // caller's source and three flags.
        ApiResponse manageSubscription = ApiClient.manageSubscription(package_.getId(), package_.getPricingOptionId(), package_.getCampaignId(), source, package_.getUserPrice(), upgrade, refreshPackages, additionalFlag);
        if (manageSubscription.getErrorType() == 0) {
            // When a refresh is requested, the full package list is fetched again. That response
            // is not checked, so a failure there does not change the success result.
            if (refreshPackages) {
                ApiClient.getAllPackages();
            }
            emitter.onNext(new SubscriptionResult(source, upgrade, refreshPackages));
            emitter.onCompleted();
            return;
        }
        emitter.onError(new ApiException(manageSubscription.getErrorType(), manageSubscription.getError()));
    }

    public Observable observeAllPackages(Emitter.BackpressureMode mode) {
        // The API call runs separately for each subscription, and the mode sets how emissions are
        // buffered for a slow subscriber.
        return Observable.create(emitter -> loadAllPackages((Emitter) emitter), mode);
    }

    public Observable observePackage(String id, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> loadPackage(id, (Emitter) emitter), mode);
    }

    public Observable observeSubscription(final Package package_, final String source, final boolean upgrade, final boolean refreshPackages, final boolean additionalFlag, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> manageSubscription(package_, source, upgrade, refreshPackages, additionalFlag, (Emitter) emitter), mode);
    }
}
