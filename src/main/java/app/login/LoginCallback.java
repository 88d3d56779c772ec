package app.login;

import app.result2.Result2;

public interface LoginCallback
{
    /**
     * A failure reports which login method produced the error.
     */
    void onFailure(LoginMethod loginMethod, Result2.Error error);

    void onLoading(boolean isLoading);

    void onSuccess(Result2.Success success);
}
