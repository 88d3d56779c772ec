/*
 * Registered as a back-stack listener, it calls SettingsFragment.refreshTitle for the held
 * fragment on each change that its FragmentManager reports.
 */
package app.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Keeps the SettingsFragment title in step with the back stack.
 */
public final class FragmentLifecycleListener implements FragmentManager.OnBackStackChangedListener {
    public final SettingsFragment fragment;

    public FragmentLifecycleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackStackChanged() {
        SettingsFragment.refreshTitle(this.fragment);
    }
}
