/*
 * Jackson-mapped API answer holding a string list, pre-set empty so an absent field leaves it
 * empty, not null.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SuggestionsResponse extends ApiResponse {
	@JsonProperty("suggestions")
	private ArrayList<String> suggestions = new ArrayList<>();

	public ArrayList<String> getSuggestions() {
		return suggestions;
	}
}
