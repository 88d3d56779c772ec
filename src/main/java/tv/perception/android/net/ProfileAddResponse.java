/*
 * Response carrying the new profile's guid as a long, 0 when absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProfileAddResponse extends ApiResponse {
	@JsonProperty("profileGuid")
	private long profileGuid;

	public long getProfileGuid() {
		return profileGuid;
	}
}
