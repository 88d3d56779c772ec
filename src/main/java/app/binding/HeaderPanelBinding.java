/*
 * Binds the header panel to its one required child, the accountsList RecyclerView, found under the
 * given root. bind throws NullPointerException naming the id when that view is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

public final class HeaderPanelBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView accountsList;

  private HeaderPanelBinding(@NonNull View rootView, @NonNull RecyclerView accountsList) {
    this.rootView = rootView;
    this.accountsList = accountsList;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPanelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // The labelled block lets the lookup leave by break to the shared error path below.
    missingId: {
      id = R.id.accounts_list;
      RecyclerView accountsList = ViewBindings.findChildViewById(rootView, id);
      if (accountsList == null) {
        break missingId;
      }

      return new HeaderPanelBinding(rootView, accountsList);
    }
    // Reached only through a break, at which point id still holds R.id.accounts_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
