/*
 * Binds a LinearLayout showing a provider image and a details table, exposed as typed public
 * fields. bind looks up both children by id in that order and throws a NullPointerException
 * carrying the resource name of the first one absent, or of the root when it is null.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class VodDetailsInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageProvider;

  @NonNull
  public final TableLayout tableLayoutDetails1;

  private VodDetailsInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageProvider, @NonNull TableLayout tableLayoutDetails1) {
    this.rootView = rootView;
    this.imageProvider = imageProvider;
    this.tableLayoutDetails1 = tableLayoutDetails1;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    missingId: {
      id = R.id.image_provider;
      // findChildViewById returns null when the root holds no view with this id; the break then
      // skips the constructor and goes straight to the error path.
      ImageView imageProvider = ViewBindings.findChildViewById(rootView, id);
      if (imageProvider == null) {
        break missingId;
      }

      id = R.id.table_layout_details_1;
      TableLayout tableLayoutDetails1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutDetails1 == null) {
        break missingId;
      }

      // Only reached when both children were found; the root itself must be a LinearLayout or the
      // cast throws ClassCastException.
      return new VodDetailsInfoBinding((LinearLayout) rootView, imageProvider, tableLayoutDetails1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
