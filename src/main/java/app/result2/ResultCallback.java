package app.result2;

/**
 * Receives the loading state and then the outcome of a request as one of the Result variants.
 */
public interface ResultCallback {
    void onError(final Result.Error result);

    void onLoading(final boolean loading);

    void onSuccess(final Result.Success result);
}
