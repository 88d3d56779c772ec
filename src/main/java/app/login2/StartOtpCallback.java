/*
 * Result callback for the OTP request step. It forwards loading changes to the LoginCallback. On
 * success it clears the controller's waitingForOtp flag before telling the listener loading has
 * stopped and handing it the result. On error the flag stays as it was, and the failure is
 * reported under LoginMethod.API after loading is cleared.
 */
package app.login2;

import app.login.LoginCallback;
import app.login.LoginMethod;

import app.result2.Result;
import app.result2.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class StartOtpCallback implements ResultCallback {
    final SmsLoginController controller;
    final LoginCallback listener;

    StartOtpCallback(LoginCallback listener, SmsLoginController controller) {
        this.listener = listener;
        this.controller = controller;
    }

    @Override // app.result2.ResultCallback
    public void onError(Result.Error result) {
        Intrinsics.checkNotNullParameter(result, "result");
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
        // Cleared first, so a listener that checks isWaitingForOtp in onSuccess already sees
        // false.
        this.controller.setWaitingForOtp(false);
        this.listener.onLoading(false);
        this.listener.onSuccess(result);
    }
}
