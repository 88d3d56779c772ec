/*
 * Wraps Android's AccountManager for accounts whose type is the app's package name. getAccounts
 * lists them as AccountItem rows, accountExists checks that one is still present, invalidateToken
 * drops a cached token, and requestToken fetches a token asynchronously. Each call looks up the
 * AccountManager and the type afresh from App's context, and the class holds no state besides the
 * shared instance.
 */
package accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.FileLogger;

import tv.perception.android.App;

/**
 * The device accounts of this app's account type (Android AccountManager) and their auth tokens,
 * for the login screen's token login.
 */
public class AccountManagerHelper {

    public static final AccountManagerHelper instance = new AccountManagerHelper();

    public interface Callback {
        void onAuthIntentRequired(Account account, Intent intent);

        void onAuthToken(Account account, String authToken);
    }

    private AccountManager accountManager() {
        return AccountManager.get(App.getContext());
    }

    private String accountType() {
        return App.getContext().getPackageName();
    }

    public List<AccountItem> getAccounts() {
        List<AccountItem> items = new ArrayList<>();
        for (Account account : accountManager().getAccountsByType(accountType())) {
            items.add(new AccountItem(account));
        }
        return items;
    }

    public boolean accountExists(Account account) {
        // Relies on Account.equals, which compares both name and type.
        return Arrays.asList(accountManager().getAccountsByType(accountType())).contains(account);
    }

    public void invalidateToken(String token) {
        // Only removes the token from AccountManager's cache, so the next requestToken makes the
        // authenticator issue a new one.
        accountManager().invalidateAuthToken(accountType(), token);
    }

    /**
     * Answers on the main thread with the token, or with the intent of the account's
     * re-authentication activity.
     */
    public void requestToken(Account account, Callback callback) {
        // notifyAuthFailure is false, so no notification is posted when the user must sign in
        // again; the result bundle carries KEY_INTENT instead. The null options bundle sends no
        // extra data to the authenticator.
        accountManager().getAuthToken(account, accountType(), null, false, future -> {
            try {
                Bundle result = future.getResult();
                // A KEY_INTENT means no token can be issued without the user, and the caller must
                // start that activity.
                Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                if (intent != null) {
                    callback.onAuthIntentRequired(account, intent);
                } else {
                    callback.onAuthToken(account, result.getString(AccountManager.KEY_AUTHTOKEN));
                }
            } catch (Exception e) {
                // Cancellation, IO and authenticator failures are only logged; neither callback
                // method runs, so the caller gets no answer.
                FileLogger.logException(e);
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
