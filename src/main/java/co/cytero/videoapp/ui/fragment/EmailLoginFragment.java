/*
 * Email and password sign-in screen. A shared text watcher keeps the login button enabled only
 * while both fields hold text. A click runs authInteractorPhone.login and handles the result on
 * the main thread. Success finishes the request, and an expired password opens the reset flow with
 * the entered email. Other business errors show their message, and any other error goes to the
 * generic failure handler. Injection happens in onCreate, before listeners are attached in
 * onActivityCreated.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.data.network.NetworkException;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class EmailLoginFragment extends BaseAuthFragment {

	@Inject public AuthInteractorPhone authInteractorPhone;

	@BindView(R.id.btn_login) protected Button mLoginButton;

	/**
	 * One watcher serves both fields. Only onTextChanged acts, re-evaluating the button on every
	 * keystroke.
	 */
	private TextWatcher mTextViewWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateLoginButtonEnabled();
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate so authInteractorPhone is set before any click can reach onLoginClick.
		CyteroApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adds the watcher to mEmailView and mPasswordView from the base class, so both must be
		// bound by this point.
		setupEvents();
	}

	@OnClick(R.id.btn_login)
	protected void onLoginClick() {
		// Marks the request as started before subscribing. Each handled result then ends through a
		// success, failure or reset callback.
		onRequestStarted();
		String login = getEmail();
		String password = getPassword();
		// The subscription is passed to disposeOnDetach. observeOn moves result handling to the
		// main thread, where the UI callbacks run.
		disposeOnDetach(authInteractorPhone.login(login, password)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(state -> {
					// Results that are neither Success nor Error fall through without any action.
					if (state instanceof NetworkResult.Success) {
						onRequestSuccess(false);
					} else if (state instanceof NetworkResult.Error) {
						Throwable throwable = ((NetworkResult.Error) state).getException();
						// The pwdExpired test must come before the general Business.Other test;
						// otherwise an expired password would only show an error message.
						if (throwable instanceof NetworkException.Business.Other &&
								"pwdExpired".equals(((NetworkException.Business.Other) throwable).getCode())) {
							// The reset form opens on the e-mail that was signed in with.
							onRequestRequiredPasswordReset(login);
						} else if (throwable instanceof NetworkException.Business.Other) {
							onRequestFailed(throwable.getMessage());
						} else {
							// Errors that are not business errors, such as transport failures, are
							// passed on as the raw throwable.
							onRequestFailure(throwable);
						}
					}
				}));
	}

	/**
	 * Ends the pending request state first, then hands the email to the reset flow. Each callback
	 * is skipped if it is null.
	 */
	private void onRequestRequiredPasswordReset(String email) {
		if (mRequestCallbacks != null) {
			mRequestCallbacks.onRequestFinished();
		}
		if (mCallbacks != null) {
			mCallbacks.onRequiredResetPasswordRequested(email);
		}
	}


	@OnClick(R.id.forgot_password)
	protected void onForgotPassword() {
		if (mCallbacks != null) {
			mCallbacks.onResetPasswordRequested();
		}
	}

	private void setupEvents() {
		mEmailView.addTextChangedListener(mTextViewWatcher);
		mPasswordView.addTextChangedListener(mTextViewWatcher);
	}

	private void updateLoginButtonEnabled() {
		// TextUtils.isEmpty is true for null or zero length, so text made only of spaces still
		// enables the button. For example, "a@b" with an empty password leaves the button
		// disabled.
		boolean enabled = !TextUtils.isEmpty(getEmail()) && !TextUtils.isEmpty(getPassword());
		mLoginButton.setEnabled(enabled);
	}

	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Reports the screen only when it becomes visible, not when it is hidden.
			AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.LOG_IN));
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_email_login;
	}
}
