/*
 * Response with the user's recent searches, mapped into the terms field, and the trending
 * searches. Both stay null when absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ListRecentSearchesResponse extends ApiResponse {
	@JsonProperty("recentSearches")
	private ArrayList<String> terms;

	@JsonProperty("trendingSearches")
	private ArrayList<String> trendingSearches;

	public List<String> getTerms() {
		return terms;
	}

	public List<String> getTrendingSearches() {
		return trendingSearches;
	}
}
