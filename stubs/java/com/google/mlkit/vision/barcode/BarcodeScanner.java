/*
 * Decodes on the calling thread into an already completed task, unlike ML Kit, which detects in
 * the background. The image's rotation is never read.
 */
package com.google.mlkit.vision.barcode;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit barcode scanning (not served). The detector is ZXing's: it reads the
 * image's luminance (the Y plane) and finds at most one barcode.
 */
public class BarcodeScanner implements Closeable {
    private boolean closed;

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            throw new IllegalStateException("The scanner is closed");
        }
        Image media = image.getMediaImage();
        if (media == null) {
            return Task.completed(Collections.<Barcode>emptyList());
        }
        Image.Plane y = media.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, y.getRowStride(), media.getHeight(), 0, 0,
                media.getWidth(), media.getHeight(), false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return Task.completed(Collections.singletonList(new Barcode(result.getText())));
        } catch (NotFoundException e) {
            return Task.completed(Collections.<Barcode>emptyList());
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
