/*
 * Connects the edit-details fragment's fields to the views of an already inflated layout, and
 * later disconnects them. The constructor looks up twelve views by resource id and stores each one
 * in a field of the target fragment. unbind sets those same twelve fields back to null, so the
 * fragment no longer holds its views. The constructor must run after the layout exists, and unbind
 * may run once after that.
 */
package co.cytero.videoapp.ui.userinfo.edit.details;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.view.CyteroTextView;

import com.google.android.material.textfield.TextInputLayout;

public final class EditDetailsFragment_ViewBinding implements Unbinder {
  private EditDetailsFragment target;

  /**
   * Each lookup is required: if a view is missing from source or has a different class, the call
   * throws, so the fragment never gets a null field here. The description string names the field
   * in that error.
   */
  public EditDetailsFragment_ViewBinding(EditDetailsFragment target, View source) {
    this.target = target;

    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", TextView.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
    target.mGenderSpinner = Utils.findRequiredViewAsType(source, R.id.gender_spinner, "field 'mGenderSpinner'", AppCompatSpinner.class);
    target.mBirthdayInputLayout = Utils.findRequiredViewAsType(source, R.id.birth_date_input, "field 'mBirthdayInputLayout'", TextInputLayout.class);
    target.mGenderInputLayout = Utils.findRequiredViewAsType(source, R.id.gender_input, "field 'mGenderInputLayout'", TextInputLayout.class);
    target.mBirthDate = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'mBirthDate'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.error, "field 'mError'", TextView.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mSaveButton'", CyteroButton.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", CyteroButton.class);
    target.mSmallLabel = Utils.findRequiredViewAsType(source, R.id.profile_small_label, "field 'mSmallLabel'", CyteroTextView.class);
    target.mFirstNameInputLayout = Utils.findRequiredViewAsType(source, R.id.first_name_input, "field 'mFirstNameInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EditDetailsFragment target = this.target;
    // A second call finds target already null and throws rather than silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mLastName = null;
    target.mGender = null;
    target.mGenderSpinner = null;
    target.mBirthdayInputLayout = null;
    target.mGenderInputLayout = null;
    target.mBirthDate = null;
    target.mError = null;
    target.mSaveButton = null;
    target.mCancelButton = null;
    target.mSmallLabel = null;
    target.mFirstNameInputLayout = null;
  }
}
