/*
 * Inflates or wraps the more-menu layout and exposes its header view and its RecyclerView as final
 * fields. Both inflate overloads end in bind, so every path runs the same checks. bind looks up
 * the two children by id in a fixed order and builds the binding only when both exist. Otherwise
 * it throws, naming the first id it could not find. The root is cast to FrameLayout, so the
 * layout's top view must be one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class MoreMenuBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View header;

  @NonNull
  public final RecyclerView recyclerView;

  private MoreMenuBinding(@NonNull FrameLayout rootView, @NonNull View header,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters while the root stays
    // detached. The manual addView then attaches it, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.more_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view that was not found, so the code after this block can
    // name it in the message.
    missingId: {
      id = ViewIds.more_menu_header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.more_menu_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both children were found, so a root of another type
      // fails with ClassCastException instead of the missing-view message.
      return new MoreMenuBinding((FrameLayout) rootView, header, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
