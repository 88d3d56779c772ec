/*
 * Binds a login panel by finding a username field, a password field and a login button under an
 * existing root view. bind fails fast: a null root gives a NullPointerException naming rootView,
 * and the first absent child gives one naming its id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import android.widget.EditText;
import com.google.android.material.button.MaterialButton;

import app.R;

public final class StatusPanelBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText usernameInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final MaterialButton loginButton;

  private StatusPanelBinding(@NonNull View rootView, @NonNull EditText usernameInput, @NonNull EditText passwordInput, @NonNull MaterialButton loginButton) {
    this.rootView = rootView;
    this.usernameInput = usernameInput;
    this.passwordInput = passwordInput;
    this.loginButton = loginButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusPanelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // Checked in the order username_input, password_input, action_login. If the first two are both
    // missing, only username_input is reported.
    missingId: {
      id = R.id.username_input;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // The view with this id must be a MaterialButton, or the typed assignment throws
      // ClassCastException.
      id = R.id.action_login;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      return new StatusPanelBinding(rootView, usernameInput, passwordInput, loginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
