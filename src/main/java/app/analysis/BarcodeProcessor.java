/*
 * Feeds CameraX frames to ML Kit's barcode scanner. analyze wraps each frame's media image with
 * its rotation, and the scanner runs asynchronously. On success, the first barcode that has a raw
 * value goes to the listener. The frame is closed when the task completes, whether it succeeded or
 * failed. stop closes the scanner.
 */
package app.analysis;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import app.barcode.BarcodeListener;
import app.errors.ScanException;
import app.scanner.DateText;

import tv.perception.android.vision.GraphicOverlay;

/**
 * Runs the barcode detector on each camera frame and reports the first barcode that has a value
 * to the listener. A frame without image data is refused with ScanException.
 */
public class BarcodeProcessor extends DateText {
    /**
     * With no options given, the client detects every barcode format.
     */
    private final BarcodeScanner scanner = BarcodeScanning.getClient();
    private final BarcodeListener listener;

    public BarcodeProcessor(Context context, BarcodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(ImageProxy image, GraphicOverlay overlay) throws ScanException {
        Image mediaImage = image.getImage();
        if (mediaImage == null) {
            // The frame is closed before throwing, because CameraX delivers no further frames
            // until each one is closed.
            image.close();
            throw new ScanException("The camera frame holds no image");
        }
        // Closing in the complete listener, and not right away, keeps the image valid while ML Kit
        // reads it.
        scanner.process(InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees()))
                .addOnSuccessListener(barcodes -> {
                    for (Barcode barcode : barcodes) {
                        if (barcode.getRawValue() != null) {
                            listener.onBarcodeResult(barcode);
                            // Only one barcode is reported per frame; any later ones in the list
                            // are ignored.
                            break;
                        }
                    }
                })
                .addOnCompleteListener(task -> image.close());
    }

    @Override
    public void stop() {
        scanner.close();
    }
}
