package androidx.camera.core;

import android.media.Image;

/**
 * Stand-in for CameraX (androidx.camera, not served): one camera frame handed to an analyzer.
 */
public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    Image getImage();

    @Override
    void close();
}
