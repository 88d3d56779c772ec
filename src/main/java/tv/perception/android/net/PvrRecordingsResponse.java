/*
 * Holds recordings parsed either from a recordings array or from a single recording object, which
 * setRecording wraps in a one-item list. After common error handling, afterProcess saves the last
 * played position of each recording whose position is nonzero. It does so only when the playback
 * positions feature is on and the profile is not a guest.
 */
package tv.perception.android.net;

import app.content.Feature;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import tv.perception.android.model.PvrRecording;

import app.state.ProfileState;
import app.state.SessionState;
import app.state.PlaybackPositions;

/**
 * {@link ApiResponse} derivative class for pvr recordings request response.
 *
 */
public class PvrRecordingsResponse extends ApiResponse
{
	@JsonProperty("recordings")
	private ArrayList<PvrRecording> recordings;

	@Override
	public void afterProcess()
	{
		super.afterProcess();

		if (recordings != null)
		{
			// Save playback positions of recordings
			for (PvrRecording record : recordings)
			{
				if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && !ProfileState.isGuest() && record.getLastPlayedPosition() != 0)
				{
					PlaybackPositions.savePosition(record, false);
				}
			}
		}
	}

	public ArrayList<PvrRecording> getRecordings()
	{
		return recordings;
	}

	@JsonSetter("recording")
	public void setRecording(PvrRecording recording)
	{
		// Replaces any existing list, so the response holds just this one recording.
		recordings = new ArrayList<>();
		recordings.add(recording);
	}

	public void setRecordings(ArrayList<PvrRecording> recordings)
	{
		this.recordings = recordings;
	}
}
