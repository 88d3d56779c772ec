/*
 * Response carrying a single profile, or null when the key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.model.Profile;

public class ProfileResponse extends ApiResponse {
	@JsonProperty("profile")
	private Profile profile;

	public Profile getProfile() {
		return profile;
	}
}
