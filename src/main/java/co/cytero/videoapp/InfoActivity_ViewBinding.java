/*
 * Connects InfoActivity's close button to onCloseClicked and keeps the button in a field so unbind
 * can detach it. The constructor throws if R.id.btn_close is missing. unbind throws on a second
 * call and then removes the listener, so the view no longer calls into the activity.
 */
package co.cytero.videoapp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View view2131361949;

  @UiThread
  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClicked'");
    view2131361949 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131361949.setOnClickListener(null);
    view2131361949 = null;
  }
}
