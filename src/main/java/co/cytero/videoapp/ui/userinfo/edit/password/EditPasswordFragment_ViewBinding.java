/*
 * Binds the edit-password fragment's current-password, new-password and error TextViews from an
 * inflated layout, and nulls them on unbind. The error id is also used by the email and details
 * bindings, so the lookup relies on source being this fragment's own layout.
 */
package co.cytero.videoapp.ui.userinfo.edit.password;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public final class EditPasswordFragment_ViewBinding implements Unbinder {
  private EditPasswordFragment target;

  public EditPasswordFragment_ViewBinding(EditPasswordFragment target, View source) {
    this.target = target;

    target.mCurrentPassword = Utils.findRequiredViewAsType(source, R.id.current_password, "field 'mCurrentPassword'", TextView.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
  }

  @Override
  public void unbind() {
    EditPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentPassword = null;
    target.mNewPassword = null;
    target.mError = null;
  }
}
