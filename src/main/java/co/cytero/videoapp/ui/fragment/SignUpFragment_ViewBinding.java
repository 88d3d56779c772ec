/*
 * Binds SignUpFragment's own two views after BaseAuthFragment_ViewBinding has bound the inherited
 * ones. unbind clears them, then lets the superclass clear its fields, and it throws if called
 * twice.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class SignUpFragment_ViewBinding extends BaseAuthFragment_ViewBinding {
  private SignUpFragment target;

  public SignUpFragment_ViewBinding(SignUpFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups throw if the layout lacks the id or the view has another type.
    target.mHaveAnAccountView = Utils.findRequiredViewAsType(source, R.id.have_an_account, "field 'mHaveAnAccountView'", TextView.class);
    target.mSignupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field 'mSignupButton'", Button.class);
  }

  @Override
  public void unbind() {
    SignUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHaveAnAccountView = null;
    target.mSignupButton = null;

    super.unbind();
  }
}
