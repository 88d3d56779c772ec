/*
 * Binds a layout with a floating action button, a RecyclerView, a SwipeRefreshLayout, an info
 * container and an overlay container, all required. inflate inflates without attaching and calls
 * addView only when attachToParent is true, then binds the root. bind looks up the five IDs in
 * order and throws on the first absent one, so a returned binding always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class FragmentFabRecycleBinding {
  /**
   * bind casts the root it receives to RelativeLayout, so getRoot returns the exact view that was
   * passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout overlayContainer;

  private FragmentFabRecycleBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout infoContainer,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull FrameLayout overlayContainer) {
    this.rootView = rootView;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.infoContainer = infoContainer;
    this.refreshLayout = refreshLayout;
    this.overlayContainer = overlayContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFabRecycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.fragment_fab_recycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFabRecycleBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the message after the block can name the one that
    // failed.
    int id;
    missingId: {
      id = ViewIds.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.recycle_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.info_layout;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = ViewIds.swipe_refresh;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.overlay_holder;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      // Reached only after all five checks passed; the root stored here is the same view the
      // lookups searched.
      return new FragmentFabRecycleBinding((RelativeLayout) rootView, fab, recyclerView, infoContainer,
          refreshLayout, overlayContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
