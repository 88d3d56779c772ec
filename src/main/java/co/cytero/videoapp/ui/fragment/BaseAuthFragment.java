/*
 * Shared base for email and password forms: it reads both fields, shows the skip button only when
 * the host activity allows it, and reports request outcomes to the activity. The host activity
 * must implement Callbacks and RequestCallbacks; both are cast in onActivityCreated and cleared in
 * onDetach. The result handlers check both for null, so outcomes that arrive after detach skip the
 * callbacks.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroTextView;

public abstract class BaseAuthFragment extends BaseInputFragment {
    @BindView(R.id.email)
    protected EditText mEmailView;
    @BindView(R.id.password)
    protected EditText mPasswordView;
    @BindView(co.cytero.videoapp.R.id.skipButton)
    protected CyteroTextView mSkipButton;

    protected Callbacks mCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host activity does not implement Callbacks.
        mCallbacks = (Callbacks) getActivity();
        if (mSkipButton != null) {
            mSkipButton.setVisibility(mCallbacks.isEnabledSkipButton() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(co.cytero.videoapp.R.id.skipButton)
    public void onSkipClick() {
        mCallbacks.onSkipClick();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = null;
    }

    @Override
    protected EditText getFirstEditText() {
        return mEmailView;
    }

    protected String getEmail() {
        return ViewUtil.getText(mEmailView);
    }

    protected String getPassword() {
        return ViewUtil.getText(mPasswordView);
    }

    protected void onRequestSuccess(boolean authorized) {
        // The host learns that the request ended before it receives the authorization result.
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
        if (mCallbacks != null) {
            mCallbacks.onAuthorized(authorized);
        }
    }

    /**
     * Unlike onRequestFailure in the parent, this takes a ready-made message and logs nothing.
     */
    protected void onRequestFailed(String message) {
        showError(message);
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
    }

    /**
     * Implemented by the host activity. Within this class, only isEnabledSkipButton, onAuthorized
     * and onSkipClick are called.
     */
    public interface Callbacks {
        boolean isEnabledSkipButton();

        void onAuthorized(boolean registered);

        void onSkipClick();

        void onResetPasswordRequested();

        void onLoginRequested();

        void onRequiredResetPasswordRequested(String email);
    }
}
