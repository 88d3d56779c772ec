package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit barcode scanning (not served). It has no detector, so an image yields no
 * barcode.
 */
public class BarcodeScanner implements Closeable {
    private boolean closed;

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            throw new IllegalStateException("The scanner is closed");
        }
        return Task.completed(Collections.<Barcode>emptyList());
    }

    @Override
    public void close() {
        closed = true;
    }
}
