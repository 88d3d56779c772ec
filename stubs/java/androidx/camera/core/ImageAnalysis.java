package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX (androidx.camera, not served): the use case that hands each camera frame to
 * an analyzer on an executor. Frames come only from what the camera stand-in is shown
 * (ProcessCameraProvider.show).
 */
public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }
    }

    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands one frame to the analyzer on its executor; with none set the frame is dropped. */
    public void deliver(ImageProxy frame) {
        Executor executor = this.executor;
        Analyzer analyzer = this.analyzer;
        if (executor == null || analyzer == null) {
            frame.close();
            return;
        }
        executor.execute(() -> analyzer.analyze(frame));
    }

    public void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
