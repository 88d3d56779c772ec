package androidx.camera.core;

/**
 * Stand-in for CameraX (androidx.camera, not served): what is known of one frame.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
