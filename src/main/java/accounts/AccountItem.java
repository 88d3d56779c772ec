package accounts;

import android.accounts.Account;

/**
 * One device account offered on the login screen.
 */
public class AccountItem {

    private final Account account;

    public AccountItem(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
