package app.image;

import java.util.HashMap;

/**
 * Programme images kept by start time while EpgCache replaces a channel's programmes, so that a
 * fresh programme without an image keeps the one it had.
 */
public class ImageCache {
    private final HashMap<Long, Object> images = new HashMap<>();

    public void put(long start, Object image) {
        images.put(start, image);
    }

    public Object get(long start) {
        return images.get(start);
    }
}
