/*
 * Fills the edit-email fragment's five TextView fields from an inflated layout and clears them
 * again on unbind. The lookups are required, so a missing id or a view that is not a TextView
 * throws during construction. mCurrenEmail is stored under that exact spelling and must match the
 * fragment's field.
 */
package co.cytero.videoapp.ui.userinfo.edit.email;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public final class EditEmailFragment_ViewBinding implements Unbinder {
  private EditEmailFragment target;

  public EditEmailFragment_ViewBinding(EditEmailFragment target, View source) {
    this.target = target;

    target.mCurrenEmail = Utils.findRequiredViewAsType(source, R.id.current_email, "field 'mCurrenEmail'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mRetypeEmail = Utils.findRequiredViewAsType(source, R.id.retype_email, "field 'mRetypeEmail'", TextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
  }

  @Override
  public void unbind() {
    EditEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mCurrenEmail = null;
    target.mEmail = null;
    target.mRetypeEmail = null;
    target.mPassword = null;
    target.mError = null;
  }
}
