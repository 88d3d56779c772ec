/*
 * Passes each fragment back stack change to ChannelListFragment.updateEmptyState, using the
 * fragment given at construction.
 */
package app.channels;

import androidx.fragment.app.FragmentManager;

/**
 * Forwards back stack changes to the target.
 */
public final class TargetLifecycleForwarder implements FragmentManager.OnBackStackChangedListener {

  public final ChannelListFragment target;

  public TargetLifecycleForwarder(ChannelListFragment target) {
    this.target = target;
  }

  @Override
  public final void onBackStackChanged() {
    ChannelListFragment.updateEmptyState(target);
  }
}
