/*
 * Binds a layout whose FrameLayout root holds a SwipeRefreshLayout, a ScrollView and a formatted
 * text view, all required. inflate optionally attaches the tree, and bind checks refresh_layout,
 * text and scroll_view in that order, throwing on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RefreshScrollBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FormattedTextView contentText;

  @NonNull
  public final ScrollView scrollView;

  private RefreshScrollBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull FormattedTextView contentText,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.contentText = contentText;
    this.scrollView = scrollView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the FrameLayout root that bind expects; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.fragment_refresh_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshScrollBinding bind(@NonNull View rootView) {
    int id;
    // Every break below jumps past the return to the throw, where id still holds the ID whose
    // lookup failed.
    missingId: {
      id = ViewIds.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.text;
      FormattedTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded, so each @NonNull field is set.
      return new RefreshScrollBinding((FrameLayout) rootView, refreshLayout, contentText,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
