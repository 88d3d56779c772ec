/*
 * Wraps a view that is itself the toolbar: bind rejects null, casts the view to
 * HierarchicalToolbar and stores it as both rootView and toolbar, so the two fields always hold
 * the same object.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import tv.perception.android.views.hierarchicaltoolbar.HierarchicalToolbar;

public final class ToolbarBinding {
  @NonNull
  private final HierarchicalToolbar rootView;

  @NonNull
  public final HierarchicalToolbar toolbar;

  private ToolbarBinding(@NonNull HierarchicalToolbar rootView,
      @NonNull HierarchicalToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    HierarchicalToolbar toolbar = (HierarchicalToolbar) rootView;
    return new ToolbarBinding(toolbar, toolbar);
  }
}
