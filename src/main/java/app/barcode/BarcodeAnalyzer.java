package app.barcode;

import android.util.Size;

import androidx.camera.core.f_2;
import androidx.camera.core.n_2;

import app.util2.I;

/**
 * Passes every frame to the fragment it holds. bindCamera creates a new instance for each binding.
 */
public final class BarcodeAnalyzer implements f_2.a_2 {
  public final BarcodeScannerFragment fragment;

  public BarcodeAnalyzer(BarcodeScannerFragment barcodeScannerFragment) {
    this.fragment = barcodeScannerFragment;
  }

  @Override // androidx.camera.core.f_2.a_2
  public Size a() {
    return I.a(this);
  }

  @Override // androidx.camera.core.f_2.a_2
  public final void b(n_2 n_2Var) {
    BarcodeScannerFragment.forwardImage(this.fragment, n_2Var);
  }
}
