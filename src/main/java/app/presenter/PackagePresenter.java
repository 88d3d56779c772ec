package app.presenter;

import tv.perception.android.model.Package;

/**
 * Starts the loading of a package.
 */
public interface PackagePresenter {

    /**
     * Each call starts a new load; results arrive through PackageView.
     */
    void loadPackage(Package pkg, String referrer, boolean needsNpvrSettings, boolean skipSimilarProducts);

    void onDestroy();
}
