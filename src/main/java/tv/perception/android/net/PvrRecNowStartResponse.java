/*
 * Response to starting an instant recording, carrying the new recording, or null when absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.model.PvrRecording;

public class PvrRecNowStartResponse extends ApiResponse {
	@JsonProperty("recording")
	private PvrRecording recording;

	public PvrRecording getRecording() {
		return recording;
	}
}
