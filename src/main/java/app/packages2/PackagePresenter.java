/*
 * Contract a screen uses to start package loads and to release the presenter when the screen is
 * destroyed.
 */
package app.packages2;

import tv.perception.android.model.Package;

public interface PackagePresenter {

    public void loadPackage(Package pckg, String source, boolean loadChannels, boolean restricted, boolean checkonly);

    public void loadPackageById(String packageId);

    public void onDestroy();

}
