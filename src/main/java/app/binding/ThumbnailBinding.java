/*
 * Binds a view that holds a single MaterialButton, found under the given root by the id
 * ResourceIds.actionButton; no inflate method is offered.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;

public final class ThumbnailBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton actionButton;

  private ThumbnailBinding(@NonNull View rootView, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id = ResourceIds.actionButton;
    // With one lookup no labeled block is needed: a null result throws at once with the resource
    // name of that id, and a view of another type fails the explicit cast.
    MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ThumbnailBinding(rootView, actionButton);
  }
}
