package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit barcode scanning (not served): makes scanners.
 */
public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
