/*
 * Adapts the result callback for OTP verification onto a LoginCallback. Loading changes pass
 * straight through. On both success and error, the listener is first told loading has stopped and
 * is then given the result, with errors reported under LoginMethod.API.
 */
package app.login2;

import app.login.LoginCallback;
import app.login.LoginMethod;

import app.result2.Result;
import app.result2.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class LoginOtpCallback implements ResultCallback {
    final LoginCallback listener;

    LoginOtpCallback(LoginCallback listener) {
        this.listener = listener;
    }

    @Override // app.result2.ResultCallback
    public void onError(Result.Error result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Loading is cleared before the failure is delivered, so the listener sees loading end
        // first, as in onSuccess.
        this.listener.onLoading(false);
        this.listener.onFailure(LoginMethod.API, result);
    }

    @Override // app.result2.ResultCallback
    public void onLoading(boolean loading) {
        this.listener.onLoading(loading);
    }

    @Override // app.result2.ResultCallback
    public void onSuccess(Result.Success result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.listener.onLoading(false);
        this.listener.onSuccess(result);
    }
}
