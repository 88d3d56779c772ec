/*
 * Listens for fragment back stack changes and forwards each one to the static
 * NavigationController.notifyBackStackChanged, passing the controller given at construction.
 */
package app.navigation;

import androidx.fragment.app.FragmentManager;

import tv.perception.android.views.bottomNavigation.NavigationController;

public final class NavigationFragmentCallbacks implements FragmentManager.OnBackStackChangedListener {
    public final NavigationController navigation;

    public NavigationFragmentCallbacks(NavigationController navigation) {
        this.navigation = navigation;
    }

    @Override
    public final void onBackStackChanged() {
        NavigationController.notifyBackStackChanged(this.navigation);
    }
}
