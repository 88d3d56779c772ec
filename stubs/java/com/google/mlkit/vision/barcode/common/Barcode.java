package com.google.mlkit.vision.barcode.common;

/**
 * Stand-in for ML Kit barcode scanning (not served): one barcode found in an image.
 */
public class Barcode {
    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
