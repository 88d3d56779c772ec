/*
 * Response carrying the list of recording albums; null when the albums key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.PvrAlbum;

public class PvrAlbumsResponse extends ApiResponse {
	@JsonProperty("albums")
	private ArrayList<PvrAlbum> albums;

	public ArrayList<PvrAlbum> getAlbums() {
		return albums;
	}
}
