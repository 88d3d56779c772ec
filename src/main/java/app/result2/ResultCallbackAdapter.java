/*
 * Gives ResultCallback empty onError and onLoading bodies, so subclasses need only supply
 * onSuccess; onError still rejects a null result.
 */
package app.result2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultCallbackAdapter implements ResultCallback {
    @Override
    public void onError(final Result.Error result) {
        Intrinsics.checkNotNullParameter(result, "result");
    }

    @Override
    public void onLoading(final boolean loading) {
    }
}
