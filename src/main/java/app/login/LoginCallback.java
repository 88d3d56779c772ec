/*
 * Receives login progress: loading changes, failure with its method, success.
 */
package app.login;

import app.result2.Result;

public interface LoginCallback
{
    void onFailure(LoginMethod loginMethod, Result.Error error);

    void onLoading(boolean isLoading);

    void onSuccess(Result.Success success);
}
