/*
 * Binds the user info fragment's views: email, name, birthday label and date, gender, a skip
 * button and a text view for editing the email. The constructor fills seven fields of the target
 * from source with required lookups. These throw if an id is absent or the view is of another
 * class. unbind sets the same seven fields to null and detaches from the fragment.
 */
package co.cytero.videoapp.ui.userinfo.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.view.CyteroTextView;

public final class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mBirthdayLabel = Utils.findRequiredViewAsType(source, R.id.birth_date_label, "field 'mBirthdayLabel'", TextView.class);
    // This date view shares the birth_date id with the edit-details layout but is stored here
    // under the name mDateOfBirthday.
    target.mDateOfBirthday = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'mDateOfBirthday'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'mSkip'", CyteroButton.class);
    target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", CyteroTextView.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
    target.mName = null;
    target.mBirthdayLabel = null;
    target.mDateOfBirthday = null;
    target.mGender = null;
    target.mSkip = null;
    target.mEditEmail = null;
  }
}
