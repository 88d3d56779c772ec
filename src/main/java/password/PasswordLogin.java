/*
 * Logs a user in with a name and password by handing both to a LoginViewModel and relaying its
 * callbacks to the caller's LoginCallback. Failures are reported under the API login method. The
 * loading indicator is switched off before either outcome is passed on.
 */
package password;

import app.login.LoginCallback;
import app.login.LoginClient;
import app.login.LoginMethod;
import app.login.LoginViewModel;
import app.result2.Result;
import app.result2.ResultCallback;

import app.util.FileLogger;

/**
 * Log-in with user name and password (ApiClient.login through LoginViewModel and LoginClient).
 */
public final class PasswordLogin {

    private final LoginViewModel loginService = new LoginViewModel(new LoginClient());

    public final void login(String username, String password, LoginCallback listener) {
        FileLogger.logInfo("[LOGIN][LOGIC][PASSWORD] login");
        // Each call builds its own callback, so overlapping logins each report to their own
        // listener.
        loginService.login(username, password, new ResultCallback() {
            @Override
            public void onError(Result.Error result) {
                listener.onLoading(false);
                listener.onFailure(LoginMethod.API, result);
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
        });
    }
}
