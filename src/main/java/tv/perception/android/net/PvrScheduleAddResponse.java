/*
 * Jackson-mapped API answer with one int, scheduleId, which stays 0 if absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PvrScheduleAddResponse extends ApiResponse {
	@JsonProperty("scheduleId")
	private int scheduleId;

	public int getScheduleId() {
		return scheduleId;
	}
}
