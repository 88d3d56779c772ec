/*
 * Callback through which scan results are reported as ML Kit Barcode objects.
 */
package app.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public interface BarcodeListener {
    void onBarcodeResult(Barcode barcode);
}
