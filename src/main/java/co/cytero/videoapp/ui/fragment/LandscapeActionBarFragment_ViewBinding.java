/*
 * Binds LandscapeActionBarFragment's title text and toolbar gradient on top of the base action bar
 * binding. unbind clears them once, then clears the base bindings.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class LandscapeActionBarFragment_ViewBinding extends BaseActionBarFragment_ViewBinding {
  private LandscapeActionBarFragment target;

  public LandscapeActionBarFragment_ViewBinding(LandscapeActionBarFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if tv_title is absent or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mToolbarGradient = Utils.findRequiredView(source, R.id.playback_toolbar_gradient, "field 'mToolbarGradient'");
  }

  @Override
  public void unbind() {
    LandscapeActionBarFragment target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbarGradient = null;

    super.unbind();
  }
}
