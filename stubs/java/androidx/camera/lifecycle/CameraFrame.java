// Stand-in for a CameraX frame (androidx.camera is not served on Maven Central): the camera
// stand-in's frame of a grey scene.
package androidx.camera.lifecycle;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * One YUV_420_888 frame of the camera stand-in: the Y plane holds the scene's luminance, the
 * chroma planes are neutral.
 */
final class CameraFrame implements ImageProxy {
    private final int width;
    private final int height;
    private final Image image;

    CameraFrame(byte[] luminance, int width, int height) {
        this.width = width;
        this.height = height;
        // Each chroma plane is half the size in both directions, rounded up: a 5×3 frame gets 3×2
        // = 6 bytes, all 128.
        byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
        java.util.Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(luminance, width), plane(chroma, (width + 1) / 2), plane(chroma, (width + 1) / 2)};
        long timestamp = System.nanoTime();
        this.image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return planes;
            }

            // Closing releases nothing here, unlike an android.media.Image, which cannot be read
            // after close.
            @Override
            public void close() {
            }
        };
    }

    private static Image.Plane plane(byte[] data, int rowStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(data).asReadOnlyBuffer();
            }
        };
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ImageInfo getImageInfo() {
        // Rotation is always 0 in this stub, whereas a CameraX frame reports the sensor's
        // rotation.
        return () -> 0;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public void close() {
        image.close();
    }
}
