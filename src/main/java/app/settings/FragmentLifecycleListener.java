package app.settings;

import androidx.activity.BackEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import z0.n_2;

/**
 * Keeps the SettingsFragment title in step with the back stack. The other callbacks delegate to
 * n_2.
 */
public final class FragmentLifecycleListener implements FragmentManager.OnBackStackChangedListener {
    public final SettingsFragment fragment;

    public FragmentLifecycleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChangeCancelled() {
        n_2.a(this);
    }

    @Override
    public final void onBackStackChanged() {
        // Runs after every push or pop, including pops from the back button.
        SettingsFragment.refreshTitle(this.fragment);
    }

    @Override
    public void f0(Fragment changedFragment, boolean z) {
        n_2.d(this, changedFragment, z);
    }

    @Override
    public void onBackStackChangeProgressed(BackEventCompat backEvent) {
        n_2.c(this, backEvent);
    }

    @Override
    public void x(Fragment changedFragment, boolean z) {
        n_2.b(this, changedFragment, z);
    }
}
