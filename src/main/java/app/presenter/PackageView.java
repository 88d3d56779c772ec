package app.presenter;

import app.packages.PackageRepository;

import tv.perception.android.net.ApiException;

/**
 * View for displaying the result of loading a package.
 */
public interface PackageView {

    /**
     * Called with true when a load starts, false when it ends.
     */
    void onLoading(boolean loading);

    void onPackageLoaded(PackageRepository.SubscriptionResult result);

    void onError(ApiException exception);

}
