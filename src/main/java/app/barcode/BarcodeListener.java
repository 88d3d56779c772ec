package app.barcode;

import app.detection.BarcodeResult;

/**
 * newInstance stores this listener, and bindCamera hands it to each new BarcodeProcessor.
 */
public interface BarcodeListener {
    void onBarcodeResult(BarcodeResult barcodeResult);
}
