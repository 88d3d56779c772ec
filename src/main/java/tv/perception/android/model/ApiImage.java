package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An image the server describes: its URL, size and average colour (red, green, blue).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiImage implements Serializable {
    @JsonProperty("url")
    private String url;

    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    @JsonProperty("averageColor")
    private int[] averageColor;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Never null: an image without a colour counts as black.
     */
    public int[] getAverageColor() {
        return averageColor != null && averageColor.length >= 3 ? averageColor : new int[]{0, 0, 0};
    }

    public int getResolvedAverageColor() {
        int[] c = getAverageColor();
        return android.graphics.Color.rgb(c[0], c[1], c[2]);
    }
}
