/*
 * Receives the result of an SSO login made with an account-manager token and passes loading and
 * success on to LoginFragment. A failure is treated as a bad token: the token is invalidated and,
 * if the account still exists, requested again through ReauthCallback.
 */
package login;

import app.login.LoginCallback;
import app.login.LoginMethod;

import app.result2.Result;

import app.util.FileLogger;

import android.accounts.Account;

class TokenLoginListener implements LoginCallback {

    final AccountCallback accountCallback;
    final String token;
    final Account account;

    TokenLoginListener(AccountCallback accountCallback, String token, Account account) {
        this.accountCallback = accountCallback;
        this.token = token;
        this.account = account;
    }

    @Override
    public void onFailure(LoginMethod loginMethod, Result.Error error) {
        FileLogger.logInfo("[LOGIN][ACM][LISTENER] error, token not valid?");

        accountCallback.fragment.accountManagerHelper.invalidateToken(token);
        // If the account has been removed, nothing more happens and the login attempt simply ends.
        if (accountCallback.fragment.accountManagerHelper.accountExists(account)) {
            accountCallback.fragment.retrieveToken(account, new ReauthCallback(this));
        }
    }

    @Override
    public void onLoading(boolean loading) {
        accountCallback.fragment.onLoading(loading);
    }

    @Override
    public void onSuccess(Result.Success success) {
        FileLogger.logInfo("[LOGIN][ACM][LISTENER] perform login with retrieved token");
        accountCallback.fragment.onSuccess(success);
    }
}
