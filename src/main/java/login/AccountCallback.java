/*
 * Handles AccountManagerHelper results for an account picked from the login screen's account list.
 * When re-authentication is needed, it stores the account on LoginFragment and launches the given
 * Intent. When a token arrives, it starts an SSO token login whose outcome goes to
 * TokenLoginListener.
 */
package login;

import accounts.AccountManagerHelper;

import app.util.FileLogger;

import android.accounts.Account;
import android.content.Intent;

import tv.perception.android.net.ApiSsoParameters;

class AccountCallback implements AccountManagerHelper.Callback {

    final LoginFragment fragment;

    AccountCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * pendingAccount must be set before launching, because onAuthenticationResult only retries
     * while it is non-null.
     */
    void launchAuthIntent(Account account, Intent intent) {
        fragment.pendingAccount = account;
        fragment.authLauncher.launch(intent);
    }

    @Override
    public void onAuthIntentRequired(Account account, Intent intent) {
        FileLogger.logInfo("[LOGIN][ACM] re-authentication needed, launch intent");
        launchAuthIntent(account, intent);
    }

    @Override
    public void onAuthToken(Account account, String authToken) {
        FileLogger.logInfo("[LOGIN][ACM][LISTENER] perform login with retrieved token");
        fragment.ssoHelper.loginWithToken(authToken, null, ApiSsoParameters.GrantType.AUTHORISATION_TOKEN, new TokenLoginListener(this, authToken, account));
    }
}
