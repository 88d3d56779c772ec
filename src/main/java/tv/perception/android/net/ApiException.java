package tv.perception.android.net;

import tv.perception.android.model.ErrorDetails;

/**
 * An API error as an exception: the errorType of the response and its details.
 */
public class ApiException extends Exception {
	private final int errorCode;
	private final ErrorDetails errorDetails;

	public ApiException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
		this.errorDetails = null;
	}

	public ApiException(int errorCode, ErrorDetails errorDetails) {
		super(errorDetails != null ? errorDetails.getMessage() : null);
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ErrorDetails getErrorDetails() {
		return errorDetails;
	}
}
