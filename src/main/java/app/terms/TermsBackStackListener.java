package app.terms;

import androidx.activity.b_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.w_2;

import listeners.BackStackListenerDefaults;

/**
 * Back stack listener for TermsListFragment. Only the change notification does work; the other
 * callbacks pass straight to BackStackListenerDefaults.
 */
public final class TermsBackStackListener implements w_2.n_2 {
    public final TermsListFragment listFragment;

    public TermsBackStackListener(TermsListFragment termsListFragment) {
        this.listFragment = termsListFragment;
    }

    @Override
    public void B0() {
        BackStackListenerDefaults.onChangeCancelled(this);
    }

    @Override
    public final void H0() {
        // The fragment restores the terms title here only when t1().t0() is 0.
        TermsListFragment.onBackStackChanged(this.listFragment);
    }

    @Override
    public void f0(o_2 fragment, boolean pop) {
        BackStackListenerDefaults.onChangeStarted(this, fragment, pop);
    }

    @Override
    public void n(b_2 backEvent) {
        BackStackListenerDefaults.onChangeProgressed(this, backEvent);
    }

    @Override
    public void x(o_2 fragment, boolean pop) {
        BackStackListenerDefaults.onChangeCommitted(this, fragment, pop);
    }
}
