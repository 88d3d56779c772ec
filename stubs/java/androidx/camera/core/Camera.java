package androidx.camera.core;

/**
 * Stand-in for CameraX (androidx.camera, not served): a camera bound to a lifecycle.
 */
public interface Camera {
}
