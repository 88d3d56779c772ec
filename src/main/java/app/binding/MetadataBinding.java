/*
 * Wraps an already inflated view as its binding root without looking up any child views; bind only
 * rejects a null root, and getRoot returns that same view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class MetadataBinding {
  @NonNull
  private final View rootView;

  private MetadataBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MetadataBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MetadataBinding(rootView);
  }
}
