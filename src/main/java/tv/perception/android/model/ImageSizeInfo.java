/*
 * Holds an immutable width and height pair that Jackson writes into requests as the properties
 * width and height.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The size of images asked for in a request.
 */
public class ImageSizeInfo {
    @JsonProperty("width")
    private final int width;

    @JsonProperty("height")
    private final int height;

    public ImageSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
