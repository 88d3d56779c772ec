package app.terms;

import androidx.fragment.app.FragmentManager;

/**
 * Back stack listener for TermsListFragment. Only the change notification does work.
 */
public final class TermsBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final TermsListFragment listFragment;

    public TermsBackStackListener(TermsListFragment termsListFragment) {
        this.listFragment = termsListFragment;
    }

    @Override
    public final void onBackStackChanged() {
        // The fragment restores the terms title here only when getChildFragmentManager().getBackStackEntryCount() is 0.
        TermsListFragment.onBackStackChanged(this.listFragment);
    }
}
