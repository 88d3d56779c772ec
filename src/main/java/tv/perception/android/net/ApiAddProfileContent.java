package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of content/addProfileContent: the id of the new My Content entry.
 */
public class ApiAddProfileContent extends ApiResponse {
	@JsonProperty("id")
	private int id;

	public int getId() {
		return id;
	}
}
