/*
 * Wraps the ApiClient login calls and turns each response into a Result through the inherited
 * toResult. Every method first runs Intrinsics null checks on its parameters, which throw on null.
 * Each then calls one ApiClient static method and null-checks the returned response before mapping
 * it. The class holds no state, so the methods do not depend on one another.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

import app.result2.Result;
import app.result2.ResponseMapper;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.OauthTokenResponse;

public final class LoginClient extends ResponseMapper {

    public final Result loginWithPassword(String username, String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        ApiResponse login = ApiClient.login(username, password);
        // Throws if ApiClient returns null, so toResult never receives null.
        Intrinsics.checkNotNullExpressionValue(login, "login(...)");
        return toResult(login);
    }

    public final Result loginWithOtp(String otpNumber) {
        Intrinsics.checkNotNullParameter(otpNumber, "otpNumber");
        ApiResponse loginOtp = ApiClient.loginOtp(otpNumber);
        Intrinsics.checkNotNullExpressionValue(loginOtp, "loginOtp(...)");
        return toResult(loginOtp);
    }

    /**
     * oauth and grantType are null-checked, but value is not.
     */
    public final Result loginWithSso(String oauth, ApiSsoParameters.GrantType grantType, String value) {
        Intrinsics.checkNotNullParameter(oauth, "oauth");
        Intrinsics.checkNotNullParameter(grantType, "grantType");
        // Only value skips the checkNotNullParameter check here, so it reaches loginSso exactly as given.
        ApiResponse loginSso = ApiClient.loginSso(oauth, grantType, value);
        Intrinsics.checkNotNullExpressionValue(loginSso, "loginSso(...)");
        return toResult(loginSso);
    }

    public final Result loginWithSsoToken(String username, String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        // This is the only method whose response is an OauthTokenResponse rather than an
        // ApiResponse.
        OauthTokenResponse ssoOauthToken = ApiClient.getSsoOauthToken(username, password);
        Intrinsics.checkNotNullExpressionValue(ssoOauthToken, "getSsoOauthToken(...)");
        return toResult(ssoOauthToken);
    }

    public final Result requestOtpLogin(String phoneNumber) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        // Like the other methods, this returns a mapped Result and does not throw for a failed
        // response.
        ApiResponse startOtpLogin = ApiClient.startOtpLogin(phoneNumber);
        Intrinsics.checkNotNullExpressionValue(startOtpLogin, "startOtpLogin(...)");
        return toResult(startOtpLogin);
    }

}
