/*
 * Binds a layout whose ConstraintLayout root holds one required GraphicOverlay. inflate builds and
 * optionally attaches the tree, and bind either returns a binding with that overlay or throws
 * naming graphic_overlay.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.vision.GraphicOverlay;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class OverlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  private OverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull GraphicOverlay graphicOverlay) {
    this.rootView = rootView;
    this.graphicOverlay = graphicOverlay;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ConstraintLayout root that bind casts; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.content_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; passing a view of another type fails with
      // ClassCastException.
      return new OverlayBinding((ConstraintLayout) rootView, graphicOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
