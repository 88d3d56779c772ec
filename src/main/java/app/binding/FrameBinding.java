/*
 * Inflates or binds a FrameLayout root that holds a content frame, a nested detail section bound
 * through DetailBinding, and an overlay view; bind requires all three.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class FrameBinding {
  private final FrameLayout root;

  public final FrameLayout contentFrame;

  public final DetailBinding detailBinding;

  public final View overlayView;

  private FrameBinding(FrameLayout root, FrameLayout contentFrame, DetailBinding detailBinding,
      View overlayView) {
    this.root = root;
    this.contentFrame = contentFrame;
    this.detailBinding = detailBinding;
    this.overlayView = overlayView;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static FrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params while the call
    // still returns the new root rather than parent. The root is then added by hand, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.frameContent;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.frameDetail;
      View detailBinding = ViewBindings.findChildViewById(rootView, id);
      if (detailBinding == null) {
        break missingId;
      }
      // The nested bind runs before the overlay lookup, so an error inside the detail section is
      // reported ahead of a missing overlay.
      DetailBinding _detailBinding = DetailBinding.bind(detailBinding);

      id = ViewIds.frameOverlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // The root cast comes last, after every child has been found.
      return new FrameBinding((FrameLayout) rootView, contentFrame, _detailBinding, overlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
