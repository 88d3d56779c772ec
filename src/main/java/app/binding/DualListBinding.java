/*
 * Binds the dual-list layout, where three child views are optional and two are required. bind
 * fetches the optional ones first without checks, then runs the required lookups in order and
 * throws, naming the first required ID that is absent. The one-argument inflate produces a tree
 * that is not attached to any parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * A view binding for the dual-list layout.
 *
 * <p>{@code headerContainer}, {@code bodyContainer} and {@code primaryList} may be null.
 */
public final class DualListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @Nullable
  public final FrameLayout headerContainer;

  @Nullable
  public final RelativeLayout bodyContainer;

  @Nullable
  public final ListView primaryList;

  @NonNull
  public final ListView secondaryList;

  @NonNull
  public final FrameLayout footerContainer;

  private DualListBinding(@NonNull RelativeLayout rootView,
      @Nullable FrameLayout headerContainer, @Nullable RelativeLayout bodyContainer,
      @Nullable ListView primaryList, @NonNull ListView secondaryList,
      @NonNull FrameLayout footerContainer) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.bodyContainer = bodyContainer;
    this.primaryList = primaryList;
    this.secondaryList = secondaryList;
    this.footerContainer = footerContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DualListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so addView is never reached and the returned
    // root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DualListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.fragment_dual_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DualListBinding bind(@NonNull View rootView) {
    // Optional views: not checked for null.
    FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, ViewIds.header_holder);
    // Resolved before the labeled block so their absence never reaches the failure path; a missing
    // body_holder simply leaves a null field.
    RelativeLayout bodyContainer = ViewBindings.findChildViewById(rootView, ViewIds.body_holder);
    ListView primaryList = ViewBindings.findChildViewById(rootView, ViewIds.middle_list);

    int id;
    missingId: {
      id = ViewIds.right_list;
      ListView secondaryList = ViewBindings.findChildViewById(rootView, id);
      // Only right_list and progress_bar are required; if both are absent the message names
      // right_list, since it is checked first.
      if (secondaryList == null) {
        break missingId;
      }

      id = ViewIds.progress_bar;
      // The progress_bar ID is read as a FrameLayout here; a view of another class under this ID
      // fails with ClassCastException at this assignment.
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      return new DualListBinding((RelativeLayout) rootView, headerContainer, bodyContainer,
          primaryList, secondaryList, footerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
