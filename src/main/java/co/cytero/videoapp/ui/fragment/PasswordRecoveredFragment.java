/*
 * Inflates the reset-requested screen and binds its back button, which returns to the back-stack
 * entry named "login". It also reports the RESET_PASSWORD_REQUESTED screen to analytics each time
 * BaseFragment signals that it has become visible.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.base.BaseFragment;

/**
 * Fragment that shows the screen after a password reset request
 */

public class PasswordRecoveredFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recover_password, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.btn_back)
    protected void onBackPressed(){
        // Flag 0 pops every entry above the one named "login" but keeps that entry, so the login
        // screen is shown again.
        getActivity().getSupportFragmentManager().popBackStack("login", 0);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Only the change to visible logs, so hiding the screen sends no event.
        if (isVisible) AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.RESET_PASSWORD_REQUESTED));
    }
}
