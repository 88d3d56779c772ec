package tv.perception.android.net;

import app.content.Feature;

import app.state.ProfileState;
import app.state.SessionState;

import app.util.DisplayUtils;
import app.util.FileLogger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import tv.perception.android.App;
import tv.perception.android.model.ErrorDetails;

/**
 * Base response for all api responses.
 */
public class ApiResponse
{
	/** Profile query argument returned in {@link tv.perception.android.model.ErrorDetails}. */
	public static final String PROFILE_GUI_ARGUMENT = "profileGuid";

	/**
	 * errorType is 0 for success. Each branch of afterProcess() may rewrite it, so callers must
	 * read it after that call returns.
	 */
	@JsonProperty("errorType")
	protected int errorType; //0 means no error

	@JsonProperty("errorDetails")
	protected ErrorDetails errorDetails;

	private boolean skipErrorHandling;

	// Getters
	public ErrorDetails getError()
	{
		// This creates an empty ErrorDetails on first access, so this getter never returns null.
		// The setters below fill the same object.
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		return errorDetails;
	}

	public int getErrorType()
	{
		return errorType;
	}

	/**
	 * @return the commonly used {@link Message} object containing response error type and error message.
	 */
	public Message getMessageObject()
	{
		// This reads errorDetails directly, so it must already be set by getError() or a setter.
		// message.what carries the raw errorType.
		Message message = Message.obtain();
		message.what = errorType;
		message.obj = errorDetails.getMessage();
		return message;
	}

	/**
	 * @return true if this response indicates that user profile does not exist anymore.
	 */
	public boolean isProfileNotExistError()
	{
		// Check if previously selected profile does not exist anymore
		return errorType == 36
				|| (errorType == 29 || errorType == 37)
				&& PROFILE_GUI_ARGUMENT.equals(getError().getArgumentReference());
	}

	public boolean isSkipErrorHandling()
	{
		return skipErrorHandling;
	}

	//Setters
	public void setErrorType(int errorType)
	{
		this.errorType = errorType;
	}

	@JsonSetter("errorMessage")
	public void setErrorMessage(String errorMessage)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setMessage(errorMessage);
	}

	@JsonSetter("errorDescription")
	public void setErrorDescription(String errorDescription)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setDescription(errorDescription);
	}

	@JsonSetter("argumentReference")
	public void setArgumentReference(String argumentReference)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setArgumentReference(argumentReference);
	}

	public void setLatestApiVersion(String latestApiVersion)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setLatestApiVersion(latestApiVersion);
	}

	public void setSkipErrorHandling(boolean skipErrorHandling)
	{
		this.skipErrorHandling = skipErrorHandling;
	}

	/** Executes common response handling. */
	public void afterProcess()
	{
		// Any non-zero errorType enters error handling. The checks below run in order, and the
		// first two return early.
		if (this.errorType != 0)
		{
			FileLogger.logInfo("[RESPONSE] error: " + errorType + " - " + errorDetails);
			if (!SessionState.hasFeature(Feature.LOGIN))
			{
				// Without login: re-initialize the client on these errors
				if (errorType == 15 || errorType == 26)
				{
					FileLogger.logInfo("[RESPONSE] No login mode, switched between servers");
					SessionState.reset(true);
					// The error type from the re-initialisation replaces this one. errorDetails
					// keeps the original details, and all later checks are skipped.
					ApiResponse errorResponse = ApiClient.initialize(false, true, true);
					errorType = errorResponse.getErrorType();
					FileLogger.logInfo("[RESPONSE] after init errorType:" + errorType + " errorDetails:" + errorDetails);
					return;
				}
			}
			// Codes that DisplayUtils.isRemoteKey accepts, except 15 and 76, reset the session and
			// end handling here, before the profile and version checks.
			if (DisplayUtils.isRemoteKey(errorType))
			{
				if (errorType != 15 && errorType != 76)
				{
					FileLogger.logInfo("[RESPONSE] Login error: " + errorType + " - " + errorDetails);
					SessionState.reset(true);
					if (errorType == 26)
					{
						// Notify that the user session has expired
						LocalBroadcastManager.getInstance(App.getContext())
								.sendBroadcast(new Intent("tv.perception.android.ACTION_USER_SESSION_EXPIRED"));
					}
					return;
				}
			}
			if (isProfileNotExistError())
			{
				FileLogger.logInfo("[RESPONSE] Profile does not exist error: " + errorType + " - " + errorDetails);

				// Codes 29 and 37 that carry a profileGuid argument are reported as 36, so callers
				// test a single value.
				errorType = 36;
				ProfileState.switchProfile(null);

				// Notify that user must select another profile
				LocalBroadcastManager.getInstance(App.getContext())
						.sendBroadcast(new Intent("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE"));
			}
			// Compare this client's API version with the minimum version required by the server
			else if (errorType == 22
					&& errorDetails.getMinApiVersion() != null
					&& compareVersions("10.6", errorDetails.getMinApiVersion()) < 0)
			{
				// The server minimum is compared part by part with 10.6. For example,
				// "11.0" is above 10.6, which leads here. A non-numeric version part makes
				// Integer.parseInt throw. The value -22 sets this case apart from a plain 22.
				FileLogger.logInfo("[RESPONSE] Api version deprecated: " + errorType + "; changing to internal status: -22");
				// Notify that the application must be updated
				errorType = -22;
				LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("tv.perception.android.UPDATE_APPLICATION"));
			}
		}
	}

	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb)
			{
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Creates empty {@link ApiResponse} without any error info.
	 */
	public ApiResponse()
	{
		// Do nothing
	}

	/**
	 * Copy constructor. Takes over error type and error details of the given response.
	 */
	public ApiResponse(ApiResponse other)
	{
		// The copy always gets non-null details, because getError() creates them, and it shares
		// that same ErrorDetails instance.
		this.errorType = other.getErrorType();
		this.errorDetails = other.getError();
	}
}
