/*
 * Writes PVR storage values into Session as Jackson calls each setter, and records which fields
 * arrived. After common error handling, afterProcess resets the fields a successful response left
 * out: total and free space become 0 and the locked flag becomes false. This keeps values from an
 * earlier response from persisting.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.state.Session;

/**
 * {@link ApiResponse} derivative class for pvr info request response.
 *
 */
@JsonIgnoreProperties({
		"quotaCategories"
		})
public class PvrInformationResponse extends ApiResponse
{
	// Only the setters below set these; each new instance starts with all three false.
	private boolean isSpaceTotalSet = false;
	private boolean isSpaceFreeSet = false;
	private boolean isOverquotaSet = false;

	public PvrInformationResponse()
	{
		// Empty constructor
	}

	@Override
	public void afterProcess()
	{
		super.afterProcess();
		if (errorType == 0)
		{
			if (!isSpaceTotalSet)
			{
				Session.setSpaceTotal(0);
			}
			if (!isSpaceFreeSet)
			{
				Session.setSpaceFree(0);
			}
			if (!isOverquotaSet)
			{
				Session.setLocked(false);
			}
		}
	}

	@JsonSetter("spaceTotal")
	public void setSpaceTotal(long spaceTotal)
	{
		isSpaceTotalSet = true;
		Session.setSpaceTotal(spaceTotal);
	}

	@JsonSetter("spaceFree")
	public void setSpaceFree(long spaceFree)
	{
		isSpaceFreeSet = true;
		Session.setSpaceFree(spaceFree);
	}

	@JsonSetter("overquota")
	public void setOverquota(boolean overquota)
	{
		isOverquotaSet = true;
		Session.setLocked(overquota);
	}

	@JsonSetter("maxDuration")
	public void setMaxDuration(long maxDuration)
	{
		Session.setServerTime(maxDuration);
	}

}
