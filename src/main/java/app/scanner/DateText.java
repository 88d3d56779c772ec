package app.scanner;

import androidx.camera.core.ImageProxy;

import app.errors.ScanException;

import tv.perception.android.vision.GraphicOverlay;

/**
 * Base of the frame analysers that BarcodeScannerFragment feeds: analyze takes one camera frame
 * (and closes it); stop releases the detector.
 */
public abstract class DateText {

    public abstract void analyze(ImageProxy image, GraphicOverlay overlay) throws ScanException;

    public abstract void stop();
}
