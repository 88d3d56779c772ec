/*
 * Callbacks the package presenter drives: content or package results, the start and end of
 * loading, and API errors from either load.
 */
package app.packages2;

import app.packages.PackageRepository;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

public interface PackageView {


    public void showContent(PackageRepository.SubscriptionResult result);
    /**
     * Shows the loaded package.
     */
    void showPackage(Package pckg);

    public void onLoading(boolean loading);

    public void showError(ApiException exception);
}
