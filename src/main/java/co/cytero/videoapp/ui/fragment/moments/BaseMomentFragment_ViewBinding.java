/*
 * Binds the base moment fragment's preview image and progress overlay from the inflated layout and
 * clears them on unbind. Subclass bindings call this constructor first and this unbind last.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class BaseMomentFragment_ViewBinding implements Unbinder {
  private BaseMomentFragment target;

  public BaseMomentFragment_ViewBinding(BaseMomentFragment target, View source) {
    this.target = target;

    target.momentPreview = Utils.findRequiredViewAsType(source, R.id.moment_preview, "field 'momentPreview'", ImageView.class);
    target.mProgressShadow = Utils.findRequiredView(source, R.id.progress_shadow, "field 'mProgressShadow'");
  }

  @Override
  public void unbind() {
    BaseMomentFragment target = this.target;
    // A second unbind finds the target already nulled and throws, so the fields are released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentPreview = null;
    target.mProgressShadow = null;
  }
}
