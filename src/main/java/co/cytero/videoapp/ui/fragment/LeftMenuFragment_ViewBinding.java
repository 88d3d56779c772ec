/*
 * Connects LeftMenuFragment's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each required view in source, casts it into the target's fields and
 * installs debouncing click listeners that forward to the fragment's handler methods. Each view
 * with a click handler is also kept in one of this class's view fields so unbind can detach its
 * listener. unbind nulls every bound field and listener and may run only once; a second call
 * throws.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroButton;

public class LeftMenuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null as the already-unbound marker.
   */
  private LeftMenuFragment target;

  private View view7f0a00a9;

  private View view7f0a0179;

  private View view7f0a00ae;

  private View view7f0a00ad;

  private View view7f0a00a7;

  public LeftMenuFragment_ViewBinding(final LeftMenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so the layout must contain every
    // bound view; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_sign_up_out, "field 'mSignUpOutButton' and method 'onSignOut'");
    target.mSignUpOutButton = Utils.castView(view, R.id.btn_sign_up_out, "field 'mSignUpOutButton'", Button.class);
    view7f0a00a9 = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession before
    // forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'mEmailView' and method 'onProfileClicked'");
    target.mEmailView = Utils.castView(view, R.id.email, "field 'mEmailView'", TextView.class);
    view7f0a0179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
    target.mLogoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogoImage'", ImageView.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mContainerView'", LinearLayout.class);
    target.mLeftMenuItemsContainerView = Utils.findRequiredViewAsType(source, R.id.left_menu_items_container, "field 'mLeftMenuItemsContainerView'", LinearLayout.class);
    // mCyteroLogo is a plain View, so no cast is needed.
    target.mCyteroLogo = Utils.findRequiredView(source, R.id.cytero_logo, "field 'mCyteroLogo'");
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_settings, "field 'mSettingsButton' and method 'onSettingsClick'");
    target.mSettingsButton = Utils.castView(view, R.id.btn_settings, "field 'mSettingsButton'", CyteroButton.class);
    view7f0a00a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mSubscribeButton' and method 'onSubscribeClick'");
    target.mSubscribeButton = Utils.castView(view, R.id.btn_subscribe, "field 'mSubscribeButton'", CyteroButton.class);
    view7f0a00ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
    target.mLeftMenuCustomLinksContainerView = Utils.findRequiredViewAsType(source, R.id.left_menu_custom_links_container, "field 'mLeftMenuCustomLinksContainerView'", LinearLayout.class);
    // The tutorial button has only a click binding and no field in the fragment, but its view is
    // stored here so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_tutorial, "method 'onTutorialClick'");
    view7f0a00ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorialClick();
      }
    });
  }

  @Override
  public void unbind() {
    LeftMenuFragment target = this.target;
    // Reading target into a local and nulling the field first makes any repeated unbind fail
    // immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignUpOutButton = null;
    target.mEmailView = null;
    target.mLogoImage = null;
    target.mContainerView = null;
    target.mLeftMenuItemsContainerView = null;
    target.mCyteroLogo = null;
    target.mVersionView = null;
    target.mSettingsButton = null;
    target.mSubscribeButton = null;
    target.mLeftMenuCustomLinksContainerView = null;

    // Listeners are removed so the views no longer hold anonymous classes that reference the
    // fragment.
    view7f0a00a9.setOnClickListener(null);
    view7f0a00a9 = null;
    view7f0a0179.setOnClickListener(null);
    view7f0a0179 = null;
    view7f0a00a7.setOnClickListener(null);
    view7f0a00a7 = null;
    view7f0a00ad.setOnClickListener(null);
    view7f0a00ad = null;
    view7f0a00ae.setOnClickListener(null);
    view7f0a00ae = null;
  }
}
