package androidx.camera.core;

/**
 * Stand-in for CameraX (androidx.camera, not served): a camera use case that a camera provider binds.
 */
public abstract class UseCase {
}
