/*
 * Response carrying the list of profiles; null when the profiles key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Profile;

public class ProfilesResponse extends ApiResponse {
	@JsonProperty("profiles")
	private ArrayList<Profile> profiles;

	public ArrayList<Profile> getProfiles() {
		return profiles;
	}
}
