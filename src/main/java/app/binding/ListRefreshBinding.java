/*
 * Binds a refreshable list layout made of an empty-state text view, a SwipeRefreshLayout and a
 * ListView, all required. bind checks them in that order and throws on the first missing ID;
 * inflate adds the root to parent only when asked, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ListRefreshBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ListView listView;

  private ListRefreshBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyText,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ListView listView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.refreshLayout = refreshLayout;
    this.listView = listView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root that bind casts to RelativeLayout;
    // a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.fragment_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRefreshBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      // If empty is absent the other two IDs are never looked up, so only empty appears in the
      // message.
      if (emptyText == null) {
        break missingId;
      }

      id = ViewIds.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.text_list;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ListRefreshBinding((RelativeLayout) rootView, emptyText, refreshLayout, listView);
    }
    // Reads id as it was set just before the break, which is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
