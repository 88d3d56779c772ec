/*
 * Binds a LinearLayout with a single text view for the rented-until line. bind throws a
 * NullPointerException naming rented_until_text when that child is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class VodDetailsRentedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rentedUntilText;

  private VodDetailsRentedBinding(@NonNull LinearLayout rootView, @NonNull TextView rentedUntilText) {
    this.rootView = rootView;
    this.rentedUntilText = rentedUntilText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsRentedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    missingId: {
      // id is assigned before the lookup so that the error path after the labeled block can turn
      // it into a resource name.
      id = R.id.rented_until_text;
      TextView rentedUntilText = ViewBindings.findChildViewById(rootView, id);
      if (rentedUntilText == null) {
        break missingId;
      }

      return new VodDetailsRentedBinding((LinearLayout) rootView, rentedUntilText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
