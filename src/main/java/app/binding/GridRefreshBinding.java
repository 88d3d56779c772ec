/*
 * Binds the grid_refresh layout. inflate builds it from LayoutIds.grid_refresh, may add it to a
 * parent, and passes the root to bind. bind finds the refresh layout and the grid by id and fails
 * on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for layout {@code LayoutIds.grid_refresh}.
 */
public final class GridRefreshBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final GridView gridView;

  private GridRefreshBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull GridView gridView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.gridView = gridView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, not the parent,
    // while the inflater still uses parent to give it layout params.
    View root = inflater.inflate(LayoutIds.grid_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridRefreshBinding bind(@NonNull View rootView) {
    // On the first missing view, id is left holding its id for the error below.
    int id;
    // Lookups run refresh_layout then grid_view; if both are absent, only refresh_layout is named,
    // because the block breaks before the second lookup.
    missingId: {
      id = ViewIds.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new GridRefreshBinding((FrameLayout) rootView, refreshLayout, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
