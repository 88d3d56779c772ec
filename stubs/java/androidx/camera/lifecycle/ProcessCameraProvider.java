// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served on Maven Central): a camera
// device stand-in that binds use cases to a lifecycle and delivers the frames it is shown.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CameraX (androidx.camera, not served): the process-wide camera provider. It keeps
 * the bound use cases; this machine has no camera, so a frame reaches an analyzer only when the
 * scene before the camera is given (show).
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        return new Camera() {
        };
    }

    /**
     * The camera sees a grey image (one luminance byte a pixel, row by row): each bound image
     * analysis gets it as one YUV_420_888 frame.
     */
    public void show(byte[] luminance, int width, int height) {
        for (UseCase useCase : new ArrayList<>(bound)) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliver(new CameraFrame(luminance, width, height));
            }
        }
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.remove(useCase);
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).clearAnalyzer();
            }
        }
    }

    public void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }
}
