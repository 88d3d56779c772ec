/*
 * Starts an OAuth authorisation-code flow and turns its outcome into a login. isSsoConfigured
 * opens the provider page with a random state, and the redirect comes back into handleRedirect,
 * which checks that state before exchanging the code through loginWithToken. The pending state is
 * the only shared mutable value: it is set when a page opens and cleared once a matching redirect
 * is accepted. The token and password logins both report through forward, which maps the view
 * model's result callback onto a LoginCallback.
 */
package sso;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.base.MessageDialog;
import app.login.LoginCallback;
import app.login.LoginClient;
import app.login.LoginMethod;
import app.login.LoginViewModel;
import app.result2.Result;
import app.result2.ResultCallback;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.FileLogger;

import tv.perception.android.net.ApiSsoParameters;

import java.util.UUID;

/**
 * Single sign-on: the OAuth authorisation page, its redirect, token and SSO password logins
 * (LoginViewModel.loginWithOauth / loginWithSso, ApiClient.getSsoOauthToken and loginSso), with
 * the SSO parameters the platform sends (SessionState.getSsoParameters).
 */
public final class SsoHelper {

    public static final SsoHelper instance = new SsoHelper();

    private final LoginViewModel loginService = new LoginViewModel(new LoginClient());

    /**
     * Written by isSsoConfigured, read and cleared by handleRedirect. Opening a newer page
     * replaces it, so only the latest page's redirect can pass the check.
     */
    private volatile String pendingState;

    /**
     * An SSO error that is not an API response: the OAuth error of a redirect.
     */
    public static final class ErrorInfo {
        private final String message;

        public ErrorInfo(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private SsoHelper() {
    }

    /**
     * On both error and success the listener first hears onLoading(false) and then the outcome, so
     * a progress indicator is cleared before the result is handled. Failures carry the given
     * method.
     */
    private static ResultCallback forward(LoginMethod method, LoginCallback listener) {
        return new ResultCallback() {
            @Override
            public void onError(Result.Error result) {
                listener.onLoading(false);
                listener.onFailure(method, result);
            }

            @Override
            public void onLoading(boolean loading) {
                listener.onLoading(loading);
            }

            @Override
            public void onSuccess(Result.Success result) {
                listener.onLoading(false);
                listener.onSuccess(result);
            }
        };
    }

    public void loginWithToken(String token, String redirectUrl, ApiSsoParameters.GrantType grantType, LoginCallback listener) {
        FileLogger.logInfo("[LOGIN][SSO] loginWithToken grantType=" + grantType);
        loginService.loginWithOauth(token, redirectUrl, grantType, forward(LoginMethod.OAUTH, listener));
    }

    /**
     * Reads the SSO parameters at call time and reports failures as OAUTH, like the token login.
     */
    public void loginWithPassword(String username, String password, LoginCallback listener) {
        FileLogger.logInfo("[LOGIN][SSO] loginWithPassword");
        loginService.loginWithSso(SessionState.getSsoParameters(), username, password, forward(LoginMethod.OAUTH, listener));
    }

    /**
     * False without SSO parameters; otherwise opens the provider's authorisation page, which
     * sends the user back to the redirect URL (delivered as OauthEvent).
     */
    public boolean isSsoConfigured(Activity activity) {
        ApiSsoParameters parameters = SessionState.getSsoParameters();
        if (parameters == null || TextUtils.isEmpty(parameters.getAuthorisationUrl())) {
            return false;
        }
        // A fresh UUID for each opened page; a redirect whose state parameter differs is rejected
        // in handleRedirect.
        String state = UUID.randomUUID().toString();
        pendingState = state;
        // The builder URL-encodes each value and keeps any query the authorisation URL already
        // has. response_type=code asks the provider to send back an authorisation code, not a
        // token.
        String url = Uri.parse(parameters.getAuthorisationUrl()).buildUpon()
                .appendQueryParameter("client_id", parameters.getClientId())
                .appendQueryParameter("redirect_uri", parameters.getRedirectUrl())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", parameters.getOauthScope())
                .appendQueryParameter("state", state)
                .build().toString();
        DeviceUtil.openUrl(activity, url, false);
        return true;
    }

    public void showConfigError(Activity activity) {
        FileLogger.logInfo("[LOGIN][SSO] SSO configuration error");
        if (activity instanceof FragmentActivity) {
            // Error code 76 is shown only when the activity can supply a support fragment manager;
            // otherwise only the log line is written.
            MessageDialog.showErrorCode(((FragmentActivity) activity).getSupportFragmentManager(), 76);
        }
    }

    /**
     * The redirect carries the authorisation code, or the provider's error.
     */
    public void handleRedirect(String url, LoginCallback listener) {
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        // No code means the provider reported an error. error_description is preferred, with error
        // as the fallback, and the message is null when neither is present.
        if (TextUtils.isEmpty(code)) {
            String error = uri.getQueryParameter("error_description");
            listener.onFailure(LoginMethod.OAUTH, new Result.Error(new ErrorInfo(error != null ? error : uri.getQueryParameter("error"))));
            return;
        }
        // Read once into a local so that the comparison and the clearing below act on the same
        // value.
        String expectedState = pendingState;
        // Checked only once a code is present. A redirect with no page pending, or with a
        // different or missing state, fails without contacting the server.
        if (expectedState == null || !expectedState.equals(uri.getQueryParameter("state"))) {
            listener.onFailure(LoginMethod.OAUTH, new Result.Error(new ErrorInfo("Unexpected authorisation response")));
            return;
        }
        // Cleared before the login starts, so the same redirect cannot be accepted a second time.
        pendingState = null;
        ApiSsoParameters parameters = SessionState.getSsoParameters();
        // The exchange repeats the redirect URL the page was opened with; it is null if the SSO
        // parameters are gone by now.
        loginWithToken(code, parameters != null ? parameters.getRedirectUrl() : null, ApiSsoParameters.GrantType.AUTHORISATION_CODE, listener);
    }
}
