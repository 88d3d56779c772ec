/*
 * Binds the footer panel by looking up the ssoButton, ssoDescription and ssoContainer views under
 * the given root. bind returns a binding that exposes the three views, or throws
 * NullPointerException naming the first absent id. The labelled block is left with break as soon
 * as a lookup returns null.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import app.R;

public final class FooterPanelBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton ssoButton;

  @NonNull
  public final TextView ssoDescription;

  @NonNull
  public final LinearLayout ssoContainer;

  private FooterPanelBinding(@NonNull View rootView, @NonNull MaterialButton ssoButton, @NonNull TextView ssoDescription, @NonNull LinearLayout ssoContainer) {
    this.rootView = rootView;
    this.ssoButton = ssoButton;
    this.ssoDescription = ssoDescription;
    this.ssoContainer = ssoContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // id is set before each lookup, so after a break it still names the view that was not found.
    missingId: {
      id = R.id.action_sso_login;
      // The result is cast to MaterialButton on assignment, so a view of another class under this
      // id fails with ClassCastException.
      MaterialButton ssoButton = ViewBindings.findChildViewById(rootView, id);
      if (ssoButton == null) {
        break missingId;
      }

      id = R.id.sso_description;
      TextView ssoDescription = ViewBindings.findChildViewById(rootView, id);
      if (ssoDescription == null) {
        break missingId;
      }

      id = R.id.sso_container;
      LinearLayout ssoContainer = ViewBindings.findChildViewById(rootView, id);
      if (ssoContainer == null) {
        break missingId;
      }

      return new FooterPanelBinding(rootView, ssoButton, ssoDescription, ssoContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
