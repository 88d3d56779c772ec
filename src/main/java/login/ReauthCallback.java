/*
 * Handles the second token request that TokenLoginListener makes after a token login failed. A
 * re-authentication Intent is handed to the original AccountCallback, which launches it through
 * the fragment. A token delivered here is first retried through the fragment's normal token
 * callback, and a later delivery is recorded as an exception instead.
 */
package login;

import accounts.AccountManagerHelper;

import app.util.FileLogger;

import android.accounts.Account;
import android.content.Intent;

import tv.perception.android.App;

class ReauthCallback implements AccountManagerHelper.Callback {

    final TokenLoginListener tokenListener;

    ReauthCallback(TokenLoginListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public void onAuthIntentRequired(Account account, Intent intent) {
        FileLogger.logInfo("[LOGIN][ACM] re-authentication needed, launch intent");
        tokenListener.accountCallback.launchAuthIntent(account, intent);
    }

    @Override
    public void onAuthToken(Account account, String authToken) {
        FileLogger.logInfo("[LOGIN][ACM] AccountManager returned authToken while waiting for authentication activity Intent");
        // retrieveToken resets retryCount to 0 and the increment below runs after it. So the first
        // delivery leaves the counter at 1, and another delivery before the next reset takes the
        // exception branch.
        boolean loginAlreadyAttempted = tokenListener.accountCallback.fragment.retryCount != 0;

        if (!loginAlreadyAttempted) {
            tokenListener.accountCallback.fragment.retrieveToken(account, tokenListener.accountCallback.fragment.tokenCallback);
        } else {
            IllegalStateException exception = new IllegalStateException(
                    "AccountManager returned authToken while waiting for authentication activity Intent");
            FileLogger.logException(exception);
            App.recordException(exception);
        }

        tokenListener.accountCallback.fragment.retryCount++;
    }
}
