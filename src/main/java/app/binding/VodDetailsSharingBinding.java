/*
 * Binds a LinearLayout holding one MaterialButton for sharing. bind returns the binding when
 * button_sharing is found under the given root, and otherwise throws a NullPointerException with
 * that id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;
import com.google.android.material.button.MaterialButton;

public final class VodDetailsSharingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSharing;

  private VodDetailsSharingBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonSharing) {
    this.rootView = rootView;
    this.buttonSharing = buttonSharing;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsSharingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    missingId: {
      id = R.id.button_sharing;
      // findChildViewById is generic and takes its type from this assignment; a view of another
      // type under this id throws ClassCastException instead of reaching the null check.
      MaterialButton buttonSharing = ViewBindings.findChildViewById(rootView, id);
      if (buttonSharing == null) {
        break missingId;
      }

      return new VodDetailsSharingBinding((LinearLayout) rootView, buttonSharing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
