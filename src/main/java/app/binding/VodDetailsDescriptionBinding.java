/*
 * Binds a description block made of a header, itself wrapped in a ViewOnlyBinding, and an
 * expandable MoreTextView. bind resolves the two children in a fixed order and returns a full
 * binding, or throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;
import tv.perception.android.views.expandable.MoreTextView;

public final class VodDetailsDescriptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewOnlyBinding descriptionHeader;

  @NonNull
  public final MoreTextView expandableTextView;

  private VodDetailsDescriptionBinding(@NonNull LinearLayout rootView, @NonNull ViewOnlyBinding descriptionHeader, @NonNull MoreTextView expandableTextView) {
    this.rootView = rootView;
    this.descriptionHeader = descriptionHeader;
    this.expandableTextView = expandableTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsDescriptionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    missingId: {
      id = R.id.description_header;
      // The header is looked up as a plain View because the outer binding keeps a nested binding
      // for it, not the raw view.
      View descriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHeader == null) {
        break missingId;
      }
      // The header is wrapped as soon as it is found; a missing expandable_text_view still ends in
      // the error path below.
      ViewOnlyBinding binding_descriptionHeader = ViewOnlyBinding.bind(descriptionHeader);

      id = R.id.expandable_text_view;
      MoreTextView expandableTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandableTextView == null) {
        break missingId;
      }

      return new VodDetailsDescriptionBinding((LinearLayout) rootView, binding_descriptionHeader, expandableTextView);
    }
    // id still holds the id whose lookup returned null, since each id is set just before its
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
