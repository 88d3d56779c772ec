/*
 * Forwards each frame CameraX hands to analyze, unchanged, to BarcodeScannerFragment's frame
 * handling, tying the analysis use case to that fragment's analyzer and overlay.
 */
package app.barcode;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
  public final BarcodeScannerFragment fragment;

  public BarcodeAnalyzer(BarcodeScannerFragment barcodeScannerFragment) {
    this.fragment = barcodeScannerFragment;
  }

  @Override // androidx.camera.core.ImageAnalysis.Analyzer
  public final void analyze(ImageProxy imageProxy) {
    BarcodeScannerFragment.forwardImage(this.fragment, imageProxy);
  }
}
