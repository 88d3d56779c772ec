/*
 * Response carrying the new album's id as a string, or null when absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PvrAlbumAddResponse extends ApiResponse {
	@JsonProperty("albumId")
	private String albumId;

	public String getAlbumId() {
		return albumId;
	}
}
