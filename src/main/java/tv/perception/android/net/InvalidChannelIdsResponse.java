package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Answer of channels/setFavorite: the ids the server did not know.
 */
public class InvalidChannelIdsResponse extends ApiResponse {
	@JsonProperty("invalidChannelIds")
	private ArrayList<Integer> invalidChannelIds = new ArrayList<>();

	public ArrayList<Integer> getInvalidChannelIds() {
		return invalidChannelIds;
	}
}
