package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of terms/get: the titles and text of one terms document.
 */
public class TextResponse extends ApiResponse {
	@JsonProperty("shortTitle")
	private String shortTitle;

	@JsonProperty("fullTitle")
	private String fullTitle;

	@JsonProperty("description")
	private String description;

	public String getShortTitle() {
		return shortTitle;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public String getDescription() {
		return description;
	}
}
