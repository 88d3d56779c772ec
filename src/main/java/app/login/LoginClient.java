package app.login;

import Y6.m_2;

import app.result2.Result2;
import app.result2.ResponseMapper;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.OauthTokenResponse;

/**
 * Each method wraps one ApiClient call and maps its response through the inherited toResult.
 */
public final class LoginClient extends ResponseMapper {

    public final Result2 loginWithPassword(String username, String password) {
        m_2.e(username, "username");
        m_2.e(password, "password");
        ApiResponse login = ApiClient.login(username, password);
        m_2.d(login, "login(...)");
        return toResult(login);
    }

    public final Result2 loginWithOtp(String otpNumber) {
        m_2.e(otpNumber, "otpNumber");
        ApiResponse loginOtp = ApiClient.loginOtp(otpNumber);
        m_2.d(loginOtp, "loginOtp(...)");
        return toResult(loginOtp);
    }

    public final Result2 loginWithSso(String oauth, ApiSsoParameters.GrantType grantType, String value) {
        m_2.e(oauth, "oauth");
        m_2.e(grantType, "grantType");
        // Only value skips the m_2.e check here, so it reaches loginSso exactly as given.
        ApiResponse loginSso = ApiClient.loginSso(oauth, grantType, value);
        m_2.d(loginSso, "loginSso(...)");
        return toResult(loginSso);
    }

    public final Result2 loginWithSsoToken(String username, String password) {
        m_2.e(username, "username");
        m_2.e(password, "password");
        // Unlike the other methods, this call yields an OauthTokenResponse rather than an
        // ApiResponse.
        OauthTokenResponse ssoOauthToken = ApiClient.getSsoOauthToken(username, password);
        m_2.d(ssoOauthToken, "getSsoOauthToken(...)");
        return toResult(ssoOauthToken);
    }

    /**
     * Takes a phone number, while loginWithOtp takes the OTP number itself.
     */
    public final Result2 requestOtpLogin(String phoneNumber) {
        m_2.e(phoneNumber, "phoneNumber");
        ApiResponse startOtpLogin = ApiClient.startOtpLogin(phoneNumber);
        m_2.d(startOtpLogin, "startOtpLogin(...)");
        return toResult(startOtpLogin);
    }

}
