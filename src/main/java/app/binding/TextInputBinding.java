/*
 * Binds a layout with a RelativeLayout root and one required text input field. inflate builds and
 * optionally attaches the tree, and bind returns a binding holding that field or throws naming
 * et_text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextInputEditText;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TextInputBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FormattedTextInputEditText inputField;

  private TextInputBinding(@NonNull RelativeLayout rootView,
      @NonNull FormattedTextInputEditText inputField) {
    this.rootView = rootView;
    this.inputField = inputField;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns this layout's root for bind's cast; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.et_text;
      FormattedTextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another root type fails here with ClassCastException.
      return new TextInputBinding((RelativeLayout) rootView, inputField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
