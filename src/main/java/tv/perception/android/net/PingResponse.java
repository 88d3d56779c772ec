/*
 * Response to a ping, carrying blackouts, bookmarks and the dpp list of video ads. Each list is
 * null when its key is absent, so callers check before iterating.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.ApiVideoAd;

public class PingResponse extends ApiResponse {
	@JsonProperty("blackouts")
	private ArrayList<Blackout> blackouts;

	@JsonProperty("bookmarks")
	private ArrayList<Bookmark> bookmarks;

	@JsonProperty("dpp")
	private ArrayList<ApiVideoAd> dpp;

	public ArrayList<Blackout> getBlackouts() {
		return blackouts;
	}

	public ArrayList<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public ArrayList<ApiVideoAd> getDpp() {
		return dpp;
	}
}
