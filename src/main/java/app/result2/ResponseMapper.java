/*
 * Maps an ApiResponse to a Result: an error type of 0 gives a Success wrapping the response, and
 * any other value gives an Error through toError.
 */
package app.result2;

import kotlin.jvm.internal.Intrinsics;

import tv.perception.android.net.ApiResponse;

public abstract class ResponseMapper {
    protected final Result.Error toError(ApiResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return new Result.Error(response);
    }

    protected final Result toResult(final ApiResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return response.getErrorType() == 0 ? new Result.Success(response) : toError(response);
    }
}
