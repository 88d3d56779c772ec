/*
 * Response that carries two separately mapped category lists, one for the home screen and one for
 * My Content. Each list stays null, not empty, when its key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.ApiContentCategory;

public class CategoriesResponse extends ApiResponse {
	@JsonProperty("homeScreenCategories")
	private ArrayList<ApiContentCategory> homeScreenCategories;

	@JsonProperty("myContentCategories")
	private ArrayList<ApiContentCategory> myContentCategories;

	public ArrayList<ApiContentCategory> getHomeScreenCategories() {
		return homeScreenCategories;
	}

	public ArrayList<ApiContentCategory> getMyContentCategories() {
		return myContentCategories;
	}
}
