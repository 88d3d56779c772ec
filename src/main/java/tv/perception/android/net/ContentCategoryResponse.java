/*
 * Response carrying one list of content categories, which stays null when the key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.ApiContentCategory;

public class ContentCategoryResponse extends ApiResponse {
	@JsonProperty("contentCategories")
	private ArrayList<ApiContentCategory> contentCategories;

	public ArrayList<ApiContentCategory> getContentCategories() {
		return contentCategories;
	}
}
