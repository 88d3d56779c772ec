/*
 * Runs phone-number login in two steps through a LoginViewModel: startOtpLogin requests a code for
 * a number, then loginWithOtp submits the code the user entered. waitingForOtp is set when a
 * request starts and cleared by StartOtpCallback only when that request succeeds, so an error
 * leaves it true. Each step logs to FileLogger.
 */
package app.login2;

import app.login.LoginCallback;
import app.login.LoginClient;
import app.login.LoginViewModel;

import app.util.FileLogger;

import kotlin.jvm.internal.Intrinsics;

public final class SmsLoginController {
    private LoginViewModel loginService = new LoginViewModel(new LoginClient());
    private boolean waitingForOtp;

    public final boolean isWaitingForOtp() {
        return this.waitingForOtp;
    }

    public final void loginWithOtp(String otp, LoginCallback listener) {
        Intrinsics.checkNotNullParameter(otp, "otp");
        Intrinsics.checkNotNullParameter(listener, "listener");
        FileLogger.logInfo("[LOGIN][LOGIC][SMS] loginOtp");
        // Verification does not touch waitingForOtp; only the request step's callback changes it.
        this.loginService.verifyOtp(otp, new LoginOtpCallback(listener));
    }

    public final void setWaitingForOtp(boolean waiting) {
        this.waitingForOtp = waiting;
    }

    public final void startOtpLogin(String phoneNumber, LoginCallback listener) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(listener, "listener");
        FileLogger.logInfo("[LOGIN][LOGIC][SMS] startOtpLogin phoneNumber=" + phoneNumber);
        // The flag is set before the request is sent, so it is already true if the callback
        // arrives.
        this.waitingForOtp = true;
        this.loginService.requestOtp(phoneNumber, new StartOtpCallback(listener, this));
    }
}
