/*
 * Binds EmailAuthActivity's progress shadow view. The one-argument constructor searches the
 * window's decor view, and the lookup throws if R.id.progress_shadow is absent. unbind clears the
 * target and then the field, throwing on a second call.
 */
package co.cytero.videoapp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailAuthActivity_ViewBinding implements Unbinder {
  private EmailAuthActivity target;

  @UiThread
  public EmailAuthActivity_ViewBinding(EmailAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailAuthActivity_ViewBinding(EmailAuthActivity target, View source) {
    this.target = target;

    target.mProgressShadow = Utils.findRequiredView(source, R.id.progress_shadow, "field 'mProgressShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressShadow = null;
  }
}
