/*
 * Binds a panel that holds a phone-entry group and an OTP-validation group by looking up seven
 * child views under an existing root; it offers no inflate method. bind first rejects a null root.
 * It then finds each view in a fixed order and throws at the first one missing, naming its id. The
 * root is kept as a plain View and never cast, so any view type is accepted as long as its
 * children carry the ids.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.android.material.button.MaterialButton;
import tv.perception.android.views.OtpInputView;

import app.R;

public final class SectionPanelBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final EditText phoneInput;

  /**
   * Found by id action_show_otp; otpSubmitButton and resendButton likewise use action_otp_submit
   * and action_resend_otp, so field names and ids differ.
   */
  @NonNull
  public final MaterialButton phoneSubmitButton;

  @NonNull
  public final LinearLayout otpValidationLayout;

  @NonNull
  public final OtpInputView otpInput;

  @NonNull
  public final MaterialButton otpSubmitButton;

  @NonNull
  public final MaterialButton resendButton;

  /**
   * Private, so the only way to get an instance is bind, and only after all seven lookups
   * succeeded.
   */
  private SectionPanelBinding(@NonNull View rootView, @NonNull LinearLayout phoneLayout, @NonNull EditText phoneInput, @NonNull MaterialButton phoneSubmitButton, @NonNull LinearLayout otpValidationLayout, @NonNull OtpInputView otpInput, @NonNull MaterialButton otpSubmitButton, @NonNull MaterialButton resendButton) {
    this.rootView = rootView;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.phoneSubmitButton = phoneSubmitButton;
    this.otpValidationLayout = otpValidationLayout;
    this.otpInput = otpInput;
    this.otpSubmitButton = otpSubmitButton;
    this.resendButton = resendButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionPanelBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, with a message naming the parameter, before any lookup or
    // resource access is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // A break leaves id at the first id not found. For example, if otp_input is missing, id is
    // R.id.otp_input and the message ends in id/otp_input, while the two later ids are never
    // checked.
    missingId: {
      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      // The typed assignment casts the found view, so a view with id phone_input that is not an
      // EditText throws ClassCastException instead of the missing-view exception.
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.action_show_otp;
      MaterialButton phoneSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneSubmitButton == null) {
        break missingId;
      }

      id = R.id.otp_validation_layout;
      LinearLayout otpValidationLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpValidationLayout == null) {
        break missingId;
      }

      id = R.id.otp_input;
      OtpInputView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.action_otp_submit;
      MaterialButton otpSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (otpSubmitButton == null) {
        break missingId;
      }

      id = R.id.action_resend_otp;
      MaterialButton resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      // The root is passed through uncast, so rootView here is exactly what getRoot later returns.
      return new SectionPanelBinding(rootView, phoneLayout, phoneInput, phoneSubmitButton, otpValidationLayout, otpInput, otpSubmitButton, resendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
