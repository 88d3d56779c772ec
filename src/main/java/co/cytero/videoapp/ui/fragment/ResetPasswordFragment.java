package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.api.model.response.ResetPasswordResponse;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * Form that requests a password-reset email. Submit is enabled only for a non-empty, valid email,
 * and the host activity must implement Callbacks.
 */
public class ResetPasswordFragment extends BaseInputFragment {

    private Callbacks mCallbacks;

    @BindView(R.id.email)
    protected EditText mEmailView;

    @BindView(R.id.btn_submit)
    protected Button mSubmitButton;

    @Inject
    public IDataRepository mDataRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails here if the host activity does not implement Callbacks.
        mCallbacks = (Callbacks) getActivity();

        setupEvents();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the result handler checks for null before using it.
        mCallbacks = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected EditText getFirstEditText() {
        return mEmailView;
    }

    @OnClick(R.id.btn_submit)
    protected void onSubmit() {
        onRequestStarted();

        // Results touch views, so they are handled on the main thread. The subscription is tied to
        // detach.
        disposeOnDetach(mDataRepository.resetPassword(getEmail())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRequestSuccess, this::onRequestFailure));
    }

    private void onRequestSuccess(ResetPasswordResponse response) {
        // A response with success false still ends the request for the caller, but it shows the
        // server message instead of reporting the email as sent.
        if(response.getSuccess()) {
            if(mRequestCallbacks != null) {
                mRequestCallbacks.onRequestFinished();
            }
            if(mCallbacks != null) {
                mCallbacks.onResetPasswordEmailSent();
            }
        } else {
            showError(response.getMessage());
            if(mRequestCallbacks != null) {
                mRequestCallbacks.onRequestFinished();
            }
        }
    }

    private String getEmail() {
        return ViewUtil.getText(mEmailView);
    }

    /**
     * Runs on every text change through setupEvents.
     */
    private void updateSubmitButtonEnabled() {
        String email = getEmail();
        boolean enableSubmit = !TextUtils.isEmpty(email) && isEmailValid(email);
        mSubmitButton.setEnabled(enableSubmit);
    }

    private void setupEvents() {
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        if(isVisible) {
            // Reports the screen view each time the fragment becomes visible.
            AnalyticsHelper.INSTANCE.goingToScreen(new ScreenSelection(Screen.FORGOT_PASSWORD));
        }
    }

    public interface Callbacks {
        void onResetPasswordEmailSent();

    }

}
