/*
 * Connects a ResetPasswordFragment to its inflated layout. The constructor first lets
 * BaseInputFragment_ViewBinding bind the inherited views, then finds the email field and the
 * submit button and sends debounced button clicks to onSubmit. unbind undoes this and may run only
 * once per binding.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class ResetPasswordFragment_ViewBinding extends BaseInputFragment_ViewBinding {
  private ResetPasswordFragment target;

  private View view2131361964;

  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitButton' and method 'onSubmit'");
    target.mSubmitButton = Utils.castView(view, R.id.btn_submit, "field 'mSubmitButton'", Button.class);
    view2131361964 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables, so a
    // fast double tap calls onSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailView = null;
    target.mSubmitButton = null;

    // The listener is removed before the reference is dropped, so the button no longer holds the
    // anonymous listener that captures the fragment.
    view2131361964.setOnClickListener(null);
    view2131361964 = null;

    // The superclass clears its inherited fields last, after this class has cleared its own.
    super.unbind();
  }
}
