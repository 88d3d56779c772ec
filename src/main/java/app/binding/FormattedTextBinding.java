/*
 * Binds a LinearLayout holding a description view and a label to typed fields; bind looks up both
 * by id under the given root and throws, naming the first one absent, before it builds the object.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;

/**
 * View binding for a layout holding a formatted description and a label.
 */
public final class FormattedTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormattedTextView description;

  @NonNull
  public final TextView label;

  private FormattedTextBinding(@NonNull LinearLayout rootView,
      @NonNull FormattedTextView description, @NonNull TextView label) {
    this.rootView = rootView;
    this.description = description;
    this.label = label;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormattedTextBinding bind(@NonNull View rootView) {
    // On the first missing view, id is left holding its id for the error below.
    int id;
    missingId: {
      id = ViewIds.description;
      FormattedTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new FormattedTextBinding((LinearLayout) rootView, description, label);
    }
    // id still holds ViewIds.description or ViewIds.label, whichever lookup failed first, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
