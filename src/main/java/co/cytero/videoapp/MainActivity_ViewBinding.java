/*
 * Looks up nine of MainActivity's views by id and assigns them to its fields, then nulls them all
 * on unbind. The one-argument constructor searches the activity's decor view. Each lookup throws
 * if its id is missing, so the layout must contain every one of these ids.
 */
package co.cytero.videoapp;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    // Only this lookup checks the type, and it fails if fragment_container is not a FrameLayout;
    // the others are kept as plain View.
    target.mOverlayContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mOverlayContainer'", FrameLayout.class);
    target.mSearchContainer = Utils.findRequiredView(source, R.id.search, "field 'mSearchContainer'");
    target.mShadeView = Utils.findRequiredView(source, R.id.shade, "field 'mShadeView'");
    target.mVideosContainer = Utils.findRequiredView(source, R.id.videos, "field 'mVideosContainer'");
    target.actionBarPortraitContainer = Utils.findRequiredView(source, R.id.ab_port, "field 'actionBarPortraitContainer'");
    target.actionBarLandscapeContainer = Utils.findRequiredView(source, R.id.ab_land, "field 'actionBarLandscapeContainer'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.mOverlayContainer = null;
    target.mSearchContainer = null;
    target.mShadeView = null;
    target.mVideosContainer = null;
    target.actionBarPortraitContainer = null;
    target.actionBarLandscapeContainer = null;
    target.loadingView = null;
    target.bottomView = null;
  }
}
