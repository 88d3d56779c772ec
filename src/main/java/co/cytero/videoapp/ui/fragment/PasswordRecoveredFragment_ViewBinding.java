/*
 * Wires the back button in PasswordRecoveredFragment's layout to its onBackPressed handler through
 * a debouncing listener; unbind detaches that listener, may run only once and throws on a second
 * call.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class PasswordRecoveredFragment_ViewBinding implements Unbinder {
  private PasswordRecoveredFragment target;

  private View view7f0a009a;

  public PasswordRecoveredFragment_ViewBinding(final PasswordRecoveredFragment target, View source) {
    this.target = target;

    View view;
    // No field is bound, only the click; the view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    view7f0a009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a009a.setOnClickListener(null);
    view7f0a009a = null;
  }
}
