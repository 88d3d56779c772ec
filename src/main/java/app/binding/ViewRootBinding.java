/*
 * Holds one view under two names: bind rejects null, then stores the same view as both rootView
 * and contentView, with no cast and no child lookups.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewRootBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View contentView;

  private ViewRootBinding(@NonNull View rootView, @NonNull View contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @NonNull
  public static ViewRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewRootBinding(rootView, rootView);
  }
}
