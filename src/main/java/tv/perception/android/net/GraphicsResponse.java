/*
 * Response carrying the list of graphics; null when the graphics key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Graphics;

public class GraphicsResponse extends ApiResponse {
	@JsonProperty("graphics")
	private ArrayList<Graphics> graphics;

	public ArrayList<Graphics> getGraphics() {
		return graphics;
	}
}
