/*
 * Binds the recycler_refresh layout to seven typed fields: a refresh layout, an image, two linear
 * layouts, a frame, a recycler view and a title. inflate builds the tree from
 * LayoutIds.recycler_refresh, may add it to a parent, and hands the root to bind. bind looks each
 * view up by id in field order and throws on the first one absent, naming its resource, so a
 * returned binding never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.recyclerview.AutofitRecyclerView;
import tv.perception.android.widgets.FOTextView;

/**
 * View binding for layout {@code LayoutIds.recycler_refresh}.
 */
public final class RecyclerRefreshBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Looked up under ViewIds.recycler_frame_container, and titleText likewise uses
   * recycler_title_text, so these ids differ from the ones DetailCardBinding uses for its fields
   * of the same names.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final AutofitRecyclerView recyclerView;

  @NonNull
  public final FOTextView titleText;

  private RecyclerRefreshBinding(@NonNull RelativeLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ImageView imageView,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull FrameLayout frameContainer, @NonNull AutofitRecyclerView recyclerView,
      @NonNull FOTextView titleText) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.imageView = imageView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.frameContainer = frameContainer;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root layout params from parent while
    // keeping the returned view as the layout root that bind must receive.
    View root = inflater.inflate(LayoutIds.recycler_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerRefreshBinding bind(@NonNull View rootView) {
    // On the first missing view, id is left holding its id for the error below.
    int id;
    // Order is refresh_layout, image_view, left_layout, right_layout, recycler_frame_container,
    // recycler_view, recycler_title_text. For example, if only right_layout is absent, the first
    // three succeed and the error names right_layout.
    missingId: {
      id = ViewIds.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = ViewIds.recycler_frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.recycler_view;
      // Because the variable is typed, a view of another class under this id fails with
      // ClassCastException at this assignment, not with the missing-view error.
      AutofitRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.recycler_title_text;
      FOTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root passed in must be a RelativeLayout for this cast.
      return new RecyclerRefreshBinding((RelativeLayout) rootView, refreshLayout, imageView, leftLayout,
          rightLayout, frameContainer, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
